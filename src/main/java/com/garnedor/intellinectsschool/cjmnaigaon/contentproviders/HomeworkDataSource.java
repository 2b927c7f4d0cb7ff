/*
 * Keeps a local SQLite copy of homework posts that arrive as JSON, and reads them back for one
 * standard and division. setHomeworkData walks the array, and for each object insertIntoHomework
 * uses getHomeworkByID on its "trno" value to choose between an insert and an update. The database
 * handle is static and shared by every instance. getAllHomeworkStdDiv opens it by itself, but
 * setHomeworkData and deleteTables use whatever handle is current, so open must run before them.
 * deleteTables drops the table, and the next open recreates it empty.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.contentproviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garnedor.intellinectsschool.cjmnaigaon.fcm.GarnedorApp;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Homework;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDataSource {

    /**
     * This field is static, so all instances share one handle. Each open closes and replaces it,
     * and a close from any instance affects them all.
     */
    private static SQLiteDatabase sqLiteDatabase = null;

    public void open(Context base) {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        // The database file and the table are both named tbl_homework. openOrCreateDatabase
        // creates the file on first use, and MODE_PRIVATE keeps it private to the app.
        sqLiteDatabase = base.openOrCreateDatabase("tbl_homework", base.MODE_PRIVATE, null);
        // Because of "if not exists", open can run again and again without losing rows. ID is a
        // local autoincrement key, while homework_id holds the server's trno as text.
        sqLiteDatabase.execSQL("create table if not exists tbl_homework ( ID integer primary key autoincrement, homework_id Text, content Text , subject Text, standard Text, title Text, date Text, image Text, division Text)");
    }

    public void close(Context base) {
        // The handle that gets closed is the one the last open left; none if open never ran.
        if (sqLiteDatabase != null) sqLiteDatabase.close();
    }

    /**
     * Each element must be an object with trno, postDate, postContent, postTitle, standard,
     * division, subject and image. A missing key makes getString throw JSONException and stops the
     * loop. Rows written before that stay, since there is no transaction. An empty array writes
     * nothing.
     */
    public void setHomeworkData(Context base, JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            insertIntoHomework(json.getJSONObject(i));
        }

    }

    /**
     * Inserts or updates by "trno". The lookup and the update both match homework_id only, so a
     * stored row whose trno comes again under another standard or division moves to it.
     */
    private void insertIntoHomework(JSONObject jsonObject) throws JSONException {
        Homework row_homework = getHomeworkByID(jsonObject.getString("trno"));

        if (row_homework == null) {
            ContentValues values = new ContentValues();
            values.put("date", jsonObject.getString("postDate"));
            values.put("content", jsonObject.getString("postContent"));
            values.put("title", jsonObject.getString("postTitle"));
            values.put("standard", jsonObject.getString("standard"));
            values.put("division", jsonObject.getString("division"));
            values.put("subject", jsonObject.getString("subject"));

            values.put("homework_id", jsonObject.getString("trno"));
            values.put("image", jsonObject.getString("image"));
            // insert returns the new row's ID, or -1 if the row could not be written.
            Long res = sqLiteDatabase.insert("tbl_homework", null, values);
            System.out.println(res + "Homework insert");
        } else {
            //update
            ContentValues values = new ContentValues();
            values.put("date", jsonObject.getString("postDate"));
            values.put("content", jsonObject.getString("postContent"));
            values.put("title", jsonObject.getString("postTitle"));
            values.put("subject", jsonObject.getString("subject"));
            values.put("image", jsonObject.getString("image"));
            values.put("standard", jsonObject.getString("standard"));
            values.put("division", jsonObject.getString("division"));

            // This returns the number of rows changed. Every row with this homework_id is updated,
            // not just the one the lookup found.
            int res = sqLiteDatabase.update("tbl_homework", values, "homework_id = ?"
                    , new String[]{jsonObject.getString("trno")});
            System.out.println(res + "Homework update");

        }

    }

    /**
     * Returns a Homework built from the first row with this homework_id, or null when none
     * matches. Its id is not set, because insertIntoHomework only checks the result for null.
     */
    private Homework getHomeworkByID(String _id) {
        Homework row_homework = null;
        String date, title, description, std, div, subject, postAttachment;
        Homework _homework;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_homework WHERE homework_id = ?", new String[]{_id});
        if (cursor.moveToFirst()) {
            _homework = new Homework();
            date = cursor.getString(cursor.getColumnIndex("date"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            description = cursor.getString(cursor.getColumnIndex("content"));
            std = cursor.getString(cursor.getColumnIndex("standard"));
            div = cursor.getString(cursor.getColumnIndex("division"));
            subject = cursor.getString(cursor.getColumnIndex("subject"));
            postAttachment = cursor.getString(cursor.getColumnIndex("image"));
            _homework.setDate(date);
            _homework.setContent(description);
            _homework.setTitle(title);
            _homework.setStandard(std);
            _homework.setDivision(div);
            _homework.setSubject(subject);
            _homework.setImage(postAttachment);
            cursor.moveToNext();
            row_homework = _homework;
        }
        // With no match, moveToFirst fails; with one match, moveToNext moves past it. Either way
        // the cursor ends after the last row and is closed here.
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return row_homework;
    }

    /**
     * Reopens the shared handle with the application context, replacing any handle another caller
     * holds, and leaves it open on return. ORDER BY date compares the date strings as text, so
     * newest-first holds only if the stored format sorts that way.
     */
    public List<Homework> getAllHomeworkStdDiv(String std,String div) {
        Log.e("STD",std);
        Log.e("DIV",div);
        open(GarnedorApp.getAppContext());
        List<Homework> homeworkList = new ArrayList<Homework>();
        String date, title, description, _std, _div, subject,id,postAttachment;
        Homework _homework;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_homework WHERE standard=? and division=? ORDER BY date DESC ", new String[]{std, div});
        while (cursor.moveToNext()) {
            _homework=new Homework();
            date = cursor.getString(cursor.getColumnIndex("date"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            description = cursor.getString(cursor.getColumnIndex("content"));
            _std = cursor.getString(cursor.getColumnIndex("standard"));
            _div = cursor.getString(cursor.getColumnIndex("division"));
            subject = cursor.getString(cursor.getColumnIndex("subject"));
            id = cursor.getString(cursor.getColumnIndex("homework_id"));
            postAttachment = cursor.getString(cursor.getColumnIndex("image"));
            // homework_id must be decimal integer text: "12" becomes 12, but "12a" throws
            // NumberFormatException, and the whole list is lost.
            _homework.setId(Integer.parseInt(id));
            _homework.setDate(date);
            _homework.setContent(description);
            _homework.setTitle(title);
            _homework.setStandard(_std);
            _homework.setDivision(_div);
            _homework.setSubject(subject);
            _homework.setImage(postAttachment);
            homeworkList.add(_homework);
        }
        // The while loop stops only once moveToNext has passed the last row, so this check is true
        // after a full read and the cursor is closed.
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return homeworkList;
    }


    /**
     * Needs a handle from an earlier open. The context argument is not used.
     */
    public void deleteTables(Context context) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_homework'");
    }
}
