/*
 * Mirrors a JSON list of school facilities into a local SQLite table and looks facilities up by id
 * or by name. setFacilityData upserts each element: insertIntoFacility asks getFacilityByID
 * whether the id is already stored, then inserts or updates. The table has no key constraint, so
 * that check-before-insert is what keeps each id to one row. Every method except open and close
 * needs an earlier open, because they all use the static handle.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.contentproviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnedor.intellinectsschool.cjmnaigaon.models.FacilityDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacilityDataSource {
    /**
     * The handle is static, so it is shared by every instance, and each open swaps it for all of
     * them.
     */
    private static SQLiteDatabase sqLiteDatabase = null;

    public void open(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        sqLiteDatabase = context.openOrCreateDatabase("facility_table", context.MODE_PRIVATE, null);
        // facility_id is declared integer, so it gets integer affinity. There is no primary key or
        // unique constraint on it.
        sqLiteDatabase.execSQL("create table if not exists facility_table ( facility_id integer, facility_name Text, facility_active Text, facility_link Text, facility_details Text, facility_class_details Text );");
    }


    /**
     * Closes the shared handle that the last open left, if there is one.
     */
    public void close(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
    }

    /**
     * A null array is ignored and an empty one writes nothing. A JSONException stops the loop
     * after the elements already written.
     */
    public void setFacilityData(JSONArray jsonArrayFacilities, Context context) throws JSONException {
        if (jsonArrayFacilities != null) {
            for (int i = 0; i < jsonArrayFacilities.length(); i++) {
                insertIntoFacility(jsonArrayFacilities.getJSONObject(i), context);
            }
        }
    }


    /**
     * Needs the keys id, name, active, link, details and classDetails. The name is not checked
     * here, so two ids may share one name.
     */
    private void insertIntoFacility(JSONObject jsonObject, Context context) throws JSONException
    {
        FacilityDetails savedFacility = getFacilityByID(context, jsonObject.getString("id"));
        if(savedFacility == null){
            ContentValues _contentValues = new ContentValues();
            _contentValues.put("facility_name",jsonObject.getString("name"));
            _contentValues.put("facility_active",jsonObject.getString("active"));
            _contentValues.put("facility_link",jsonObject.getString("link"));
            _contentValues.put("facility_details",jsonObject.getString("details"));
            _contentValues.put("facility_class_details",jsonObject.getString("classDetails"));
            // The id is put in as a string. Integer affinity stores numeric text such as "7" as
            // the integer 7.
            _contentValues.put("facility_id",jsonObject.getString("id"));
            Long result = sqLiteDatabase.insert("facility_table", null, _contentValues);
            System.out.println(result + "facility insert");

        }else{
            int result;
            ContentValues _contentValues = new ContentValues();
            _contentValues.put("facility_name",jsonObject.getString("name"));
            _contentValues.put("facility_active",jsonObject.getString("active"));
            _contentValues.put("facility_link",jsonObject.getString("link"));
            _contentValues.put("facility_details",jsonObject.getString("details"));
            _contentValues.put("facility_class_details",jsonObject.getString("classDetails"));
            // The bound text "7" gets numeric affinity when it is compared with the integer
            // column, so it matches the stored 7.
            String where = "facility_id = ?";
            result = sqLiteDatabase.update("facility_table", _contentValues, where, new String[]{jsonObject.getString("id")});

            System.out.println(result + "facility update");
        }
    }

    /**
     * Used as a presence test by insertIntoFacility. A missing id gives null.
     */
    private FacilityDetails getFacilityByID(Context context, String _id)
    {
        FacilityDetails facility = null;
        final String sqlQuery = "select * from facility_table WHERE facility_id = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(_id)});

        if (cursor.moveToFirst()){
            facility = new FacilityDetails();

            int id = cursor.getInt(cursor.getColumnIndex("facility_id"));
            String name = cursor.getString(cursor.getColumnIndex("facility_name"));
            String active = cursor.getString(cursor.getColumnIndex("facility_active"));
            String link = cursor.getString(cursor.getColumnIndex("facility_link"));
            String details = cursor.getString(cursor.getColumnIndex("facility_details"));
            String class_details = cursor.getString(cursor.getColumnIndex("facility_class_details"));


            facility.setId(id);
            facility.setName(name);
            facility.setActive(active);
            facility.setLink(link);
            facility.setDetails(details);
            facility.setClass_details(class_details);
            cursor.moveToNext();
        }
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return  facility;
    }

    /**
     * Needs an open handle and a name that is stored, because the first row is read without
     * checking what moveToFirst returned. If several rows share the name, only the first returned
     * row is read.
     */
    public FacilityDetails getFacilityByName(Context context, String facilityName){

        Cursor cursor = sqLiteDatabase.rawQuery("select * from facility_table WHERE facility_name=?",
                new String[]{String.valueOf(facilityName)});

        cursor.moveToFirst();
        FacilityDetails _facility = new FacilityDetails();

        // getString on the integer column gives text such as "7", which Integer.parseInt turns
        // back into 7.
        String id = cursor.getString(cursor.getColumnIndex("facility_id"));
        String name = cursor.getString(cursor.getColumnIndex("facility_name"));
        String active = cursor.getString(cursor.getColumnIndex("facility_active"));
        String link = cursor.getString(cursor.getColumnIndex("facility_link"));
        String details = cursor.getString(cursor.getColumnIndex("facility_details"));
        String class_details = cursor.getString(cursor.getColumnIndex("facility_class_details"));

        _facility.setId(Integer.parseInt(id));
        _facility.setName(name);
        _facility.setActive(active);
        _facility.setLink(link);
        _facility.setDetails(details);
        _facility.setClass_details(class_details);


        cursor.close();

        return _facility;
    }

    /**
     * Drops the table and leaves the handle open. A later open creates the table again, empty.
     */
    public void deleteTables(Context context){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'facility_table'");
    }
}
