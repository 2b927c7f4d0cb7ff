package com.garnedor.intellinectsschool.cjmnaigaon.contentproviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnedor.intellinectsschool.cjmnaigaon.models.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the school's news in two stores: the public news of the home screen (database and table
 * tbl_news) and the news of the logged-in school (database and table tbl_secure_news). Each store
 * has its own static handle.
 */
public class NewsDataSource {
    private static SQLiteDatabase sqLiteDatabase = null;
    private static SQLiteDatabase secureDatabase = null;

    public void open(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        sqLiteDatabase = context.openOrCreateDatabase("tbl_news", context.MODE_PRIVATE, null);
        sqLiteDatabase.execSQL("create table if not exists tbl_news ( ID integer primary key autoincrement, news_id Text, title Text, content Text, date Text)");
    }

    /**
     * Closes the shared handle that the last open left, if there is one.
     */
    public void close(Context context)
    {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
    }

    public void openSecure(Context context)
    {
        if (secureDatabase != null) secureDatabase.close();
        secureDatabase = context.openOrCreateDatabase("tbl_secure_news", context.MODE_PRIVATE, null);
        secureDatabase.execSQL("create table if not exists tbl_secure_news ( ID integer primary key autoincrement, news_id Text, title Text, content Text, date Text)");
    }

    public void closeSecure(Context context)
    {
        if (secureDatabase != null) secureDatabase.close();
    }

    /**
     * Needs open to have been called. The reply is a JSON array of {id, postTitle, postContent,
     * postDate}; it is handed back for the caller's callback.
     */
    public String setNewsData(String response) throws JSONException {
        JSONArray news = new JSONArray(response);
        for (int i = 0; i < news.length(); i++){
            insertIntoNews(sqLiteDatabase, "tbl_news", news.getJSONObject(i));
        }
        return response;
    }

    /**
     * Needs openSecure to have been called. A bad element is only logged; the elements before it
     * stay written.
     */
    public void setSecureNews(JSONArray news, Context context) {
        try {
            for (int i = 0; i < news.length(); i++){
                insertIntoNews(secureDatabase, "tbl_secure_news", news.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a news item, or updates the row already holding its id.
     */
    private void insertIntoNews(SQLiteDatabase database, String table, JSONObject jsonObject) throws JSONException {
        ContentValues _contentValues = new ContentValues();
        _contentValues.put("title",jsonObject.getString("postTitle"));
        _contentValues.put("content",jsonObject.getString("postContent"));
        _contentValues.put("date",jsonObject.getString("postDate"));

        int result = database.update(table, _contentValues, "news_id = ?", new String[]{jsonObject.getString("id")});
        if(result == 0){
            _contentValues.put("news_id",jsonObject.getString("id"));
            Long inserted = database.insert(table, null, _contentValues);
            System.out.println(inserted + " News insert");
        }else{
            System.out.println(result + " News update");
        }
    }

    /**
     * Needs open to have been called. Newest first.
     */
    public ArrayList<News> getAllNews(Context context){
        return readNews(sqLiteDatabase, "tbl_news");
    }

    /**
     * Needs openSecure to have been called. Newest first.
     */
    public ArrayList<News> getAllSecureNews(Context context){
        return readNews(secureDatabase, "tbl_secure_news");
    }

    private ArrayList<News> readNews(SQLiteDatabase database, String table){
        ArrayList<News> _news = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from " + table + " ORDER BY date DESC", null);
        while (cursor.moveToNext()) {
            News news = new News();
            news.setId(cursor.getString(cursor.getColumnIndex("news_id")));
            news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            news.setContent(cursor.getString(cursor.getColumnIndex("content")));
            news.setDate(cursor.getString(cursor.getColumnIndex("date")));
            _news.add(news);
        }
        cursor.close();
        return _news;
    }

    /**
     * Drops both tables but keeps the database files; the next open recreates them empty.
     */
    public void deleteTables(Context context){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_news'");
        openSecure(context);
        secureDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_secure_news'");
        secureDatabase.close();
    }
}
