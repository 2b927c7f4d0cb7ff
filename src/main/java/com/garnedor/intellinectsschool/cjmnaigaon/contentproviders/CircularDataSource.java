/*
 * Keeps a local SQLite copy of circulars that arrive as a JSON array and reads them back by class.
 * setCirculars sends each element to insertIntoCircular, which uses getCircularByID to decide
 * between insert and update, keyed on the pair of circular id and class. getAllCirculars opens the
 * database itself and returns one class's circulars, newest first by the stored date text. The
 * other methods read the static handle directly, so open must have run first.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.contentproviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garnedor.intellinectsschool.cjmnaigaon.models.Circular;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularDataSource {
    /**
     * One handle is shared by every instance of this class, because the field is static. Calling
     * open on any instance replaces it for all of them.
     */
    private static SQLiteDatabase sqLiteDatabase = null;


    /**
     * Opens or creates the database and makes sure the table exists. Calling it again closes the
     * shared handle it replaces, and the create statement does nothing once the table is there.
     */
    public void open(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        sqLiteDatabase = context.openOrCreateDatabase("tbl_circular", context.MODE_PRIVATE, null);
        sqLiteDatabase.execSQL("create table if not exists tbl_circular ( ID integer primary key autoincrement, circular_id Text , content Text , attachment Text, title Text, standard Text, date Text)");
    }


    /**
     * Closes the shared handle that the last open left, if there is one.
     */
    public void close(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
    }

    /**
     * Elements are written one at a time, in array order. A JSONException on one element stops the
     * loop, and any elements before it stay written.
     */
    public void setCirculars(Context context, JSONArray circular) throws JSONException{
        JSONObject jsonObject = null;
        for (int i = 0; i < circular.length(); i++){
            jsonObject = circular.getJSONObject(i);
            insertIntoCircular(jsonObject);
        }
    }


    /**
     * Each of the keys id, classId, postDate, postContent, postTitle and postAttachment must be
     * present, or getString throws before anything is written. A row counts as the same circular
     * only when both id and classId match.
     */
    private void insertIntoCircular(JSONObject jsonObject) throws JSONException {
        Circular _circular = getCircularByID(jsonObject.getString("id"),jsonObject.getString("classId"));

        if(_circular == null){
            ContentValues _contentValues = new ContentValues();
            _contentValues.put("standard",jsonObject.getString("classId"));
            _contentValues.put("date",jsonObject.getString("postDate"));
            _contentValues.put("content",jsonObject.getString("postContent"));
            _contentValues.put("title",jsonObject.getString("postTitle"));
            _contentValues.put("circular_id",jsonObject.getString("id"));
            _contentValues.put("attachment",jsonObject.getString("postAttachment"));
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
            Long result = sqLiteDatabase.insert("tbl_circular", null, _contentValues);
            System.out.println(result + " Circular insert");

        }else{
            ContentValues _contentValues = new ContentValues();
            _contentValues.put("date",jsonObject.getString("postDate"));
            _contentValues.put("content",jsonObject.getString("postContent"));
            _contentValues.put("title",jsonObject.getString("postTitle"));
            _contentValues.put("attachment",jsonObject.getString("postAttachment"));
            // The update matches on both parts of the key, so it only touches the row the lookup
            // found. The same circular id under two classes gives two separate rows.
            String where = "circular_id = ? AND standard = ?";
            int result = sqLiteDatabase.update("tbl_circular", _contentValues, where, new String[]{jsonObject.getString("id"),jsonObject.getString("classId")});
            System.out.println(result + " Circular Update");
        }
    }

    /**
     * insertIntoCircular only checks whether this result is null; the fields copied into it are
     * not read there.
     */
    private Circular getCircularByID(String _id, String std)
    {
        Circular _circular = null;
        final String sqlQuery = "select * from tbl_circular WHERE circular_id = ? AND standard = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(_id), String.valueOf(std)});


        // moveToFirst returns false when no row matches, so the method returns null.
        if (cursor.moveToFirst()){
            _circular = new Circular();
            String standard = cursor.getString(cursor.getColumnIndex("standard"));
            String postDate = cursor.getString(cursor.getColumnIndex("date"));
            String postTitle = cursor.getString(cursor.getColumnIndex("title"));
            String postContent = cursor.getString(cursor.getColumnIndex("content"));
            String postAttachment = cursor.getString(cursor.getColumnIndex("attachment"));


            _circular.setPostDate(postDate);
            _circular.setPostContent(postContent);
            _circular.setPostTitle(postTitle);
            _circular.setStandard(standard);
            _circular.setPostAttachment(postAttachment);

            cursor.moveToNext();
        }
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return  _circular;
    }


    /**
     * Calls open first, so it works without an earlier open. It also closes and replaces any
     * handle another caller was using.
     */
    public List<Circular> getAllCirculars (Context context, String student_std){

        open(context);
        List<Circular> _circulars = new ArrayList<>();

        // The date column is Text, so ORDER BY compares the values as strings, character by
        // character.
        String sqlQuery = "select * from tbl_circular WHERE standard= ? ORDER BY date DESC ";
        Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(student_std)});

        // looping through all rows and adding to list

        Log.e("query","select * from tbl_circular WHERE standard = '" + student_std + "' ORDER BY date DESC ");

        // The cursor starts before the first row, so moveToNext visits every row. An empty result
        // gives an empty list.
        while (cursor.moveToNext()) {
            Circular circulars = new Circular();
            String standard = cursor.getString(cursor.getColumnIndex("standard"));
            String postDate = cursor.getString(cursor.getColumnIndex("date"));
            String postTitle = cursor.getString(cursor.getColumnIndex("title"));
            String postContent = cursor.getString(cursor.getColumnIndex("content"));
            String postAttachment = cursor.getString(cursor.getColumnIndex("attachment"));
            String id = cursor.getString(cursor.getColumnIndex("circular_id"));

            circulars.setId(id);
            circulars.setPostDate(postDate);
            circulars.setPostContent(postContent);
            circulars.setPostTitle(postTitle);
            circulars.setStandard(standard);
            circulars.setPostAttachment(postAttachment);

            _circulars.add(circulars);

            Log.e("data", id + " " + postDate + " " + student_std);
        }
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return  _circulars;
    }

    /**
     * Drops the table but keeps the handle open. The next open recreates the table empty, through
     * its create-if-not-exists statement.
     */
    public void deleteTables(Context context){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_circular'");
    }
}
