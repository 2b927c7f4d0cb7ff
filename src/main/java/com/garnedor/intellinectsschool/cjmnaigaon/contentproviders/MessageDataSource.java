/*
 * Keeps a local SQLite copy of class messages that arrive as JSON, keyed by server id together
 * with standard and division. insertMessages passes each object to insertIntoMessages, which looks
 * up that three-part key with getMessageByID. If no row matches, it inserts one; otherwise it
 * updates only teacher, attachment, date, content and title. As a result, the same id under
 * another standard or division becomes a separate row. The static handle is shared by every
 * instance: getAllMessageStdDiv opens it with the context it is given, while insertMessages and
 * deleteTables need an earlier open.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.contentproviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnedor.intellinectsschool.cjmnaigaon.models.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataSource {

    /**
     * Each open closes this handle and replaces it, so all instances always work on the most
     * recently opened database.
     */
    private static SQLiteDatabase sqLiteDatabase = null;


    /**
     * Closes the shared handle that the last open left, if there is one, for every instance.
     */
    public void close(Context baseContext) {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
    }

    public void open(Context baseContext) {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        // Messages live in a database file of their own, also named tbl_message, separate from the
        // homework file.
        sqLiteDatabase = baseContext.openOrCreateDatabase("tbl_message", baseContext.MODE_PRIVATE, null);
        // Because of "if not exists", reopening keeps existing rows. message_id holds the server
        // id as text, and date holds postDateGmt.
        sqLiteDatabase.execSQL("create table if not exists tbl_message ( ID integer primary key autoincrement, message_id Text , content Text , title Text, standard Text, division Text, teacher Text, date Text,attachment Text)");
    }

    /**
     * Each element must be an object with id, standard, division, teacher, postAttachment,
     * postDateGmt, postContent and postTitle. A missing key throws JSONException partway through,
     * and rows already written stay.
     */
    public void insertMessages(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            insertIntoMessages(json.getJSONObject(i));
        }

    }

    private void insertIntoMessages(JSONObject json) throws JSONException {
        // The key here is id plus standard plus division, unlike homework, where the lookup uses
        // the id alone.
        Message row_message = getMessageByID(json.getString("id"), json.getString("standard"), json.getString("division"));

        if (row_message == null) {
            ContentValues values = new ContentValues();
            values.put("standard", json.getString("standard"));
            values.put("division", json.getString("division"));
            values.put("teacher", json.getString("teacher"));
            values.put("attachment", json.getString("postAttachment"));
            values.put("date", json.getString("postDateGmt"));
            values.put("content", json.getString("postContent"));
            values.put("title", json.getString("postTitle"));
            values.put("message_id", json.getString("id"));
            Long res = sqLiteDatabase.insert("tbl_message", null, values);
            System.out.println(res + "Message insert");
        } else {
            //update
            ContentValues values = new ContentValues();
            values.put("teacher", json.getString("teacher"));
            values.put("attachment", json.getString("postAttachment"));
            values.put("date", json.getString("postDateGmt"));
            values.put("content", json.getString("postContent"));
            values.put("title", json.getString("postTitle"));

            // standard and division are left out of the values because they are part of the match.
            // The update changes only rows under this exact key.
            int res = sqLiteDatabase.update("tbl_message", values, "message_id = ? AND standard = ? AND division = ?"
                    , new String[]{json.getString("id"), json.getString("standard"), json.getString("division")});
            System.out.println(res + "Message update");

        }

    }

    /**
     * Returns the first row under the three-part key, or null. Its trno is not set, because the
     * caller only checks whether the result is null.
     */
    private Message getMessageByID(String _id, String standard, String div) {
        Message row_message = null;
        String date, title, description, std, _div, teacher, postAttachment;
        Message _message;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_message WHERE message_id = ? AND standard = ? AND division = ?", new String[]{_id, standard, div});
        if (cursor.moveToFirst()) {
            _message = new Message();
            date = cursor.getString(cursor.getColumnIndex("date"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            description = cursor.getString(cursor.getColumnIndex("content"));
            std = cursor.getString(cursor.getColumnIndex("standard"));
            _div = cursor.getString(cursor.getColumnIndex("division"));
            teacher = cursor.getString(cursor.getColumnIndex("teacher"));
            postAttachment = cursor.getString(cursor.getColumnIndex("attachment"));
            _message.setPostDateGmt(date);
            _message.setPostContent(description);
            _message.setPostTitle(title);
            _message.setStandard(std);
            _message.setDivision(_div);
            _message.setTeacher(teacher);
            _message.setImage(postAttachment);
            cursor.moveToNext();
            row_message = _message;
        }
        // An empty result, or a single match passed by moveToNext, leaves the cursor after the
        // last row, so it is closed.
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return row_message;
    }

    /**
     * Opens, or reopens, the shared handle with the given context and leaves it open.
     * String.valueOf turns a null selection into the text "null", which matches only rows stored
     * with that text. Dates sort as text, newest string first.
     */
    public List<Message> getAllMessageStdDiv(Context context, String sel_standard, String sel_division) {
        open(context);
        List<Message> messageList = new ArrayList<Message>();
        String date, title, description, _std, _div, teacher,trid, postAttachment;
        Message _message;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_message WHERE standard=? and division=? ORDER BY date DESC ",
                new String[]{String.valueOf(sel_standard), String.valueOf(sel_division)});
        while (cursor.moveToNext()) {
            _message = new Message();
            date = cursor.getString(cursor.getColumnIndex("date"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            description = cursor.getString(cursor.getColumnIndex("content"));
            trid = cursor.getString(cursor.getColumnIndex("message_id"));
            _std = cursor.getString(cursor.getColumnIndex("standard"));
            _div = cursor.getString(cursor.getColumnIndex("division"));
            teacher = cursor.getString(cursor.getColumnIndex("teacher"));
            postAttachment = cursor.getString(cursor.getColumnIndex("attachment"));
            // message_id must parse as a decimal int. Otherwise NumberFormatException ends the
            // read and no list is returned.
            _message.setTrno(Integer.parseInt(trid));
            _message.setPostDateGmt(date);
            _message.setPostContent(description);
            _message.setPostTitle(title);
            _message.setStandard(_std);
            _message.setDivision(_div);
            _message.setTeacher(teacher);
            _message.setImage(postAttachment);
            messageList.add(_message);
        }
        if (cursor.isAfterLast()) {
            cursor.close();
        }


        return messageList;
    }

    /**
     * Runs on the current handle, so an open must have happened first. The table comes back empty
     * on the next open.
     */
    public void deleteTables(Context context) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_message'");
    }

}
