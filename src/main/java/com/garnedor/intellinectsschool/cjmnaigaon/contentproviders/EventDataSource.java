package com.garnedor.intellinectsschool.cjmnaigaon.contentproviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnedor.intellinectsschool.cjmnaigaon.models.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the school's events in a database and table both named tbl_event. Start and end are
 * stored as milliseconds since the epoch.
 */
public class EventDataSource {
    private static SQLiteDatabase sqLiteDatabase = null;

    public void open(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        sqLiteDatabase = context.openOrCreateDatabase("tbl_event", context.MODE_PRIVATE, null);
        sqLiteDatabase.execSQL("create table if not exists tbl_event ( ID integer primary key autoincrement, event_id Text, title Text, description Text, venue Text, start_date integer, end_date integer)");
    }

    /**
     * Closes the shared handle that the last open left, if there is one.
     */
    public void close(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
    }

    /**
     * Needs open to have been called. The reply is a JSON array of {id, title, description, venue,
     * startDate, endDate} with dates as "yyyy-MM-dd HH:mm". A bad element stops the loop with the
     * earlier elements already written.
     */
    public void insertEvents(Context context, String response) throws JSONException {
        JSONArray events = new JSONArray(response);
        for (int i = 0; i < events.length(); i++){
            insertIntoEvents(events.getJSONObject(i));
        }
    }

    /**
     * Inserts an event, or updates the row already holding its id.
     */
    private void insertIntoEvents(JSONObject jsonObject) throws JSONException {
        ContentValues _contentValues = new ContentValues();
        _contentValues.put("title",jsonObject.getString("title"));
        _contentValues.put("description",jsonObject.getString("description"));
        _contentValues.put("venue",jsonObject.getString("venue"));
        _contentValues.put("start_date",toTimestamp(jsonObject.getString("startDate")));
        _contentValues.put("end_date",toTimestamp(jsonObject.getString("endDate")));

        int result = sqLiteDatabase.update("tbl_event", _contentValues, "event_id = ?", new String[]{jsonObject.getString("id")});
        if(result == 0){
            _contentValues.put("event_id",jsonObject.getString("id"));
            Long inserted = sqLiteDatabase.insert("tbl_event", null, _contentValues);
            System.out.println(inserted + " Event insert");
        }else{
            System.out.println(result + " Event update");
        }
    }

    private long toTimestamp(String date) throws JSONException {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            throw new JSONException("Unparseable event date: " + date);
        }
    }

    /**
     * Needs open to have been called. Earliest first.
     */
    public ArrayList<Event> getAllEvents(Context context){
        ArrayList<Event> _events = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_event ORDER BY start_date", null);
        while (cursor.moveToNext()) {
            Event event = new Event();
            event.setId(cursor.getString(cursor.getColumnIndex("event_id")));
            event.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            event.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            event.setVenue(cursor.getString(cursor.getColumnIndex("venue")));
            event.setEventTimeline(new Event.EventTimeline(cursor.getLong(cursor.getColumnIndex("start_date")),
                    cursor.getLong(cursor.getColumnIndex("end_date"))));
            _events.add(event);
        }
        cursor.close();
        return _events;
    }

    /**
     * The dashboard's events are the school's events: reads the same table, opening and closing
     * it itself.
     */
    public static ArrayList<Event> getAllSecureEvents(Context context){
        EventDataSource eventDataSource = new EventDataSource();
        eventDataSource.open(context);
        ArrayList<Event> events = eventDataSource.getAllEvents(context);
        eventDataSource.close(context);
        return events;
    }

    /**
     * Drops the table but keeps the database file; the next open recreates it empty.
     */
    public void deleteTables(Context context){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_event'");
    }
}
