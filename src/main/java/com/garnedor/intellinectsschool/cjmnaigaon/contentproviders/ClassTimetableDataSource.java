/*
 * Stores class timetables that arrive as JSON and returns the timetable grid for a standard and
 * division. Each row keeps the timetable entries as raw JSON text in tt_details. setClassTimetable
 * upserts rows by trno, using getClassTimetableByID as the existence test. On reads, convertJSON
 * turns the stored text into a list of TimeTableDetails with a label row in front. Every method
 * except open and close uses the static handle, so open must run first.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.contentproviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnedor.intellinectsschool.cjmnaigaon.models.TimeTable;
import com.garnedor.intellinectsschool.cjmnaigaon.models.TimeTableDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTimetableDataSource {

    /**
     * The field is static, so every instance of this class shares one handle, and each open
     * replaces it.
     */
    private static SQLiteDatabase sqLiteDatabase = null;

    public void open(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        sqLiteDatabase = context.openOrCreateDatabase("tbl_timetable", context.MODE_PRIVATE, null);
        sqLiteDatabase.execSQL("create table if not exists tbl_timetable ( ID integer primary key autoincrement, ctt_id Text, standard Text, division Text, tt_details Text);");
    }


    /**
     * Closes the shared handle that the last open left, if there is one.
     */
    public void close(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
    }

    /**
     * Processes the array in order. The first element that throws a JSONException ends the loop,
     * but the rows already written stay.
     */
    public void setClassTimetable(Context context, JSONArray timetable) throws JSONException{
        JSONObject jsonObject = null;
        for (int i = 0; i < timetable.length(); i++){
            jsonObject = timetable.getJSONObject(i);
            insertIntoClassTimeTable(jsonObject);
        }
    }


    /**
     * Each key trno, standard, division and tt_details must be present. The existence check and
     * the update both use trno alone. On update standard, division and tt_details are replaced.
     */
    private void insertIntoClassTimeTable(JSONObject jsonObject) throws JSONException
    {
        TimeTable _timetable = getClassTimetableByID(jsonObject.getString("trno"));
        if(_timetable == null){
            ContentValues _contentValues = new ContentValues();
            _contentValues.put("ctt_id",jsonObject.getString("trno"));
            _contentValues.put("standard",jsonObject.getString("standard"));
            _contentValues.put("division",jsonObject.getString("division"));
            _contentValues.put("tt_details",jsonObject.getString("tt_details"));
            Long result = sqLiteDatabase.insert("tbl_timetable", null, _contentValues);
            System.out.println(result + "CTT INSERT");

        }else{
            ContentValues _contentValues = new ContentValues();
            _contentValues.put("standard",jsonObject.getString("standard"));
            _contentValues.put("division",jsonObject.getString("division"));
            _contentValues.put("tt_details",jsonObject.getString("tt_details"));
            String where = "ctt_id = ?";
            int result = sqLiteDatabase.update("tbl_timetable", _contentValues, where, new String[]{jsonObject.getString("trno")});
            System.out.println(result + "CTT UPDATE");
        }
    }


    /**
     * Builds the display grid from the stored array. A label row goes first, then one entry for
     * each element. For example, 3 stored periods give a list of 4, with the labels at index 0.
     * Each element needs the keys time, mon, tue, wed, thur, fri, sat and period.
     */
    private ArrayList<TimeTableDetails> convertJSON(JSONArray jsonArray){

        ArrayList<TimeTableDetails> mDetails = new ArrayList<>();

        try{

            TimeTableDetails headers = new TimeTableDetails();
            headers.setTime("Time");
            headers.setMon("Mon");
            headers.setTue("Tue");
            headers.setWed("Wed");
            headers.setThur("Thu");
            headers.setFri("Fri");
            headers.setSat("Sat");
            headers.setPeriod("Period");

            // The labels sit at index 0, so callers can treat the first entry as the header of the
            // grid.
            mDetails.add(0, headers);


            for (int i = 0; i < jsonArray.length(); i++){

                JSONObject jObj = jsonArray.getJSONObject(i);

                TimeTableDetails data = new TimeTableDetails();
                data.setTime(jObj.getString("time"));
                data.setMon(jObj.getString("mon"));
                data.setTue(jObj.getString("tue"));
                data.setWed(jObj.getString("wed"));
                data.setThur(jObj.getString("thur"));
                data.setFri(jObj.getString("fri"));
                data.setSat(jObj.getString("sat"));
                data.setPeriod(jObj.getString("period"));

                mDetails.add(data);

            }

        }
        catch (Exception e){

        }
        // This return is also reached after an exception is swallowed. If the element at index 2
        // lacks a key, the list holds the labels plus elements 0 and 1.
        return mDetails;
    }

    /**
     * insertIntoClassTimeTable only uses this as a presence test. Even so, it fully parses the
     * stored row.
     */
    private TimeTable getClassTimetableByID(String _id) throws JSONException
    {
        TimeTable c_tt = null;
        final String sqlQuery = "select * from tbl_timetable WHERE ctt_id = ?";

        Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(_id)});
        if (cursor.moveToFirst()){

            c_tt = new TimeTable();
            String tr_no = cursor.getString(cursor.getColumnIndex("ctt_id"));
            String std = cursor.getString(cursor.getColumnIndex("standard"));
            String div = cursor.getString(cursor.getColumnIndex("division"));
            String details = cursor.getString(cursor.getColumnIndex("tt_details"));

            // Throws a JSONException if the stored tt_details text is not a JSON array. The
            // exception goes up through insertIntoClassTimeTable to setClassTimetable.
            JSONArray jsonArray  = new JSONArray(details);

            ArrayList<TimeTableDetails> timeTableDetails = convertJSON(jsonArray);

            // The stored ctt_id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            c_tt.setTrno(Integer.parseInt(tr_no));
            c_tt.setStandard(std);
            c_tt.setDivision(div);
            c_tt.setTimetableDetails(timeTableDetails);

            cursor.moveToNext();
        }
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return  c_tt;
    }

    /**
     * Does not call open, so it needs an open handle already. When several rows match, each one is
     * parsed in turn and only the last one's grid is kept.
     */
    public ArrayList<TimeTableDetails> getClassTimetable(String student_std, String student_div) throws JSONException
    {
        ArrayList<TimeTableDetails> timeTableDetails = null;

        final String sqlQuery = "select * from tbl_timetable WHERE standard = ? AND division = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(student_std), String.valueOf(student_div)});
        while (cursor.moveToNext()){
            TimeTable c_tt = new TimeTable();
            String tr_no = cursor.getString(cursor.getColumnIndex("ctt_id"));
            String standard = cursor.getString(cursor.getColumnIndex("standard"));
            String division = cursor.getString(cursor.getColumnIndex("division"));
            String details = cursor.getString(cursor.getColumnIndex("tt_details"));

            JSONArray jsonArray  = new JSONArray(details);
            timeTableDetails = convertJSON(jsonArray);


            c_tt.setTrno(Integer.parseInt(tr_no));
            c_tt.setStandard(standard);
            c_tt.setDivision(division);
            c_tt.setTimetableDetails(timeTableDetails);

        }
        if(cursor.isAfterLast()) {
            cursor.close();
        }
        // Returns null when no row matched, because the variable stays at its initial value.
        return timeTableDetails;
    }

    /**
     * Drops the table while the handle stays open. The next open creates it again, empty.
     */
    public void deleteTables(Context context){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_timetable'");
    }
}
