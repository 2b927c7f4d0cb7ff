/*
 * Caches exam timetables from JSON in a local SQLite table and serves them by exam name and
 * standard. Each row stores its exam_details as a raw JSON array string. convertJsonArray parses
 * that string into ExamTimetableDetails whenever a row is read. setExamTimetable upserts by trno
 * through getExamTimeTableByID. getExamNames and getStandards list the distinct values that can be
 * used to query getExamTimeTableExamAndStandardWise. All reads and writes use the static handle,
 * so open has to be called first.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.contentproviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garnedor.intellinectsschool.cjmnaigaon.models.ExamTimetable;
import com.garnedor.intellinectsschool.cjmnaigaon.models.ExamTimetableDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamTimetableDataSource {

    /**
     * Because the field is static, all instances share this handle, and every open replaces it for
     * all of them.
     */
    private static SQLiteDatabase sqLiteDatabase = null;

    public void open(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        sqLiteDatabase = context.openOrCreateDatabase("tbl_examtimetable", context.MODE_PRIVATE, null);
        sqLiteDatabase.execSQL("create table if not exists tbl_examtimetable ( ID integer primary key autoincrement, ett_id Text, exam_name Text, standard Text, exam_details Text )");
    }
    /**
     * Closes the shared handle that the last open left, if there is one.
     */
    public void close(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
    }


    /**
     * Each element is handled inside its own try block. One element that is malformed or missing a
     * key is skipped with a stack trace, and the loop carries on with the rest.
     */
    public void setExamTimetable(Context context, JSONArray timetable){
        JSONObject jsonObject = null;
        for (int i = 0; i < timetable.length(); i++){
            try {
                jsonObject = timetable.getJSONObject(i);
                insertIntoExamTimeTable(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The existence check and the update both use trno alone. On update exam_name, standard,
     * exam_details and ett_id are rewritten.
     */
    private void insertIntoExamTimeTable(JSONObject jsonObject) throws JSONException {
        ExamTimetable _examtimetable = getExamTimeTableByID(jsonObject.getString("trno"));
        // Both branches need the keys exam_name, standard, exam_details and trno. A missing key
        // throws before the database is touched.
        if(_examtimetable == null){
            ContentValues _contentValues = new ContentValues();
            _contentValues.put("exam_name",jsonObject.getString("exam_name"));
            _contentValues.put("standard",jsonObject.getString("standard"));
            _contentValues.put("exam_details",jsonObject.getString("exam_details"));
            _contentValues.put("ett_id", jsonObject.getString("trno"));
            Long result = sqLiteDatabase.insert("tbl_examtimetable", null, _contentValues);
            System.out.println(result + "ExamTT insert" );

        }else{
            int result;
            ContentValues _contentValues = new ContentValues();
            _contentValues.put("exam_name",jsonObject.getString("exam_name"));
            _contentValues.put("standard",jsonObject.getString("standard"));
            _contentValues.put("exam_details",jsonObject.getString("exam_details"));
            _contentValues.put("ett_id",jsonObject.getString("trno"));
            String where = "ett_id = ?";
            result = sqLiteDatabase.update("tbl_examtimetable", _contentValues, where, new String[]{jsonObject.getString("trno")});

            System.out.println(result + "ExamTT update" );
        }
    }

    /**
     * insertIntoExamTimeTable only tests the result for null. Even so, the stored details are
     * fully parsed, so a stored value that is not valid JSON throws here.
     */
    private ExamTimetable getExamTimeTableByID(String trno) throws JSONException {
        ExamTimetable examTimetable = null;

        JSONArray arr;
        final String sqlQuery = "select * from tbl_examtimetable WHERE ett_id = ?";

        Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(trno)});
        if (cursor.moveToFirst()){

            arr  = new JSONArray(cursor.getString(cursor.getColumnIndex("exam_details")));
            // The stored ett_id must parse as an int, or Integer.parseInt throws
            // NumberFormatException.
            examTimetable = new ExamTimetable(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ett_id"))),
                    cursor.getString(cursor.getColumnIndex("exam_name")), cursor.getString(cursor.getColumnIndex("standard")), convertJsonArray(arr));
            cursor.moveToNext();
        }
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return  examTimetable;
    }


    /**
     * Makes one ExamTimetableDetails for each array element, in order. Each element needs
     * exam_date, exam_time, subject, type_of_paper and syllabus. An empty array gives an empty
     * list.
     */
    private ArrayList<ExamTimetableDetails> convertJsonArray(JSONArray arr) throws JSONException {
        JSONObject jObj;
        ArrayList<ExamTimetableDetails> exam_details = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++){

            jObj = arr.getJSONObject(i);

            ExamTimetableDetails examTimetableDetails = new ExamTimetableDetails(
                                                jObj.getString("exam_date"),
                                                jObj.getString("exam_time"),
                                                jObj.getString("subject"),
                                                jObj.getString("type_of_paper"),
                                                jObj.getString("syllabus")
            );
            Log.e("DATA",jObj.getString("exam_date") + jObj.getString("exam_time") + jObj.getString("subject") + jObj.getString("type_of_paper") +jObj.getString("syllabus"));
            exam_details.add(examTimetableDetails);
        }
        return exam_details;

    }

    /**
     * Returns every row that matches both values. Each row's details are parsed, so a single bad
     * stored row makes the whole call throw.
     */
    public ArrayList<ExamTimetable> getExamTimeTableExamAndStandardWise(String exam_name, String standard) throws JSONException {
        ArrayList<ExamTimetable> examTimeTables = new ArrayList<>();
        JSONArray arr;
        Cursor cursor = sqLiteDatabase.query("tbl_examtimetable",null, "exam_name=? and standard=?",new String[]{String.valueOf(exam_name), String.valueOf(standard)},null,null,null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the list is empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            arr  = new JSONArray(cursor.getString(cursor.getColumnIndex("exam_details")));
            ExamTimetable table = new ExamTimetable(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ett_id"))),
                    cursor.getString(cursor.getColumnIndex("exam_name")), cursor.getString(cursor.getColumnIndex("standard")),  convertJsonArray(arr));
            examTimeTables.add(table);
            cursor.moveToNext();
        }
        cursor.close();

        return examTimeTables;
    }

    /**
     * Each exam name appears once because of DISTINCT. The result reflects whatever rows are
     * currently stored.
     */
    public ArrayList<String> getExamNames(){
        final ArrayList<String> list = new ArrayList<>();
        String selectQuery = "select DISTINCT exam_name from tbl_examtimetable";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        if(cursor!=null){
            cursor. moveToFirst();
            while (!cursor.isAfterLast()){
                list.add(cursor.getString(cursor.getColumnIndex("exam_name")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Each standard appears once, across all exams in the table.
     */
    public ArrayList<String> getStandards(){
        final ArrayList<String> list = new ArrayList<>();
        String selectQuery = "select DISTINCT standard from tbl_examtimetable";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        if(cursor!=null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                list.add(cursor.getString(cursor.getColumnIndex("standard")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Drops the table while the handle stays open. The next open recreates it empty.
     */
    public void deleteTables(Context context){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_examtimetable'");
    }
}
