/*
 * Fetches school data from a remote web service with Volley string requests and hands each reply
 * to a local data source, a shared-preferences entry or a caller's DataCallback. Each fetch method
 * builds a GET URL, or for the two Student_api calls a POST form, from class-wide state: the
 * device id, the Firebase instance token, Constants.mStringDate, and values read from the app's
 * private preferences file such as key_of_school_id, key_of_uid and key_of_role. Every request is
 * added to Constants.REQUEST_QUEUE, so the methods return at once and the work happens later in
 * listeners, most of which first log a Firebase Analytics success or failure event. Methods that
 * take a DataCallback report through onSuccess on both the success and the failure path, so
 * callers tell an error apart only by the string they receive.
 */
package com.garnedor.intellinectsschool.cjmnaigaon;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.CircularDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.ClassTimetableDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.EventDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.ExamTimetableDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.HomeworkDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.MessageDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.NewsDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.fcm.GarnedorApp;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.DeviceID;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.SecureStudentProfileParser;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.StudentInfoParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no per-call state apart from the shared bundle field,
 * so any code can call these methods without creating an instance; results come back only through
 * listeners, preferences, data sources or callbacks.
 */
public class Network {

    /**
     * Read once, when the class is initialised, and then reused by every request that sends a
     * deviceId. A device id that changes later in the process is not picked up.
     */
    private static String deviceId = DeviceID.getDeviceId();
    /**
     * Built from the cached deviceId with the suffix "-55" appended. In this class it is sent only
     * by login, as the alias query parameter.
     */
    private static String alias = deviceId + "-55";

    /**
     * Opened from the application context during static initialisation, so
     * GarnedorApp.getAppContext() must already return a context the first time any member of
     * Network is touched. Several methods below instead open the same file name from the Context
     * they are given, which yields the same stored values.
     */
    private static SharedPreferences sharedPreferences = GarnedorApp.getAppContext().getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
    /**
     * Created during static initialisation from the same application context, and used by every
     * handler that logs an event, apart from the refresh handlers in getSecureMessagesRefresh,
     * which fetch their own instance.
     */
    private static FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(GarnedorApp.getAppContext());
    /**
     * Shared by all handlers. Each handler assigns a new Bundle before filling it, so no
     * parameters from an earlier event carry over into the next logged event.
     */
    private static Bundle bundle;

    /**
     * Returns true only when the platform reports an active network that is connected. It checks
     * the link state and does not contact the web service, so a true result does not guarantee
     * that a request will succeed.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode. The null check below turns that case into false instead of a
        // NullPointerException.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected())
            return true;
        return false;
    }

    // URL-encodes a query parameter value; null is sent as "null"
    private static String encodeParam(String value) {
        // Example: the value "a b&c" becomes "a+b%26c", so a space or an ampersand inside a phone
        // number, user name or password cannot split or add query parameters.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch is not expected to
            // run. If it did, the raw value would be sent without encoding.
            return String.valueOf(value);
        }
    }

    // youtube parse------------------------------------------------------------------------
    public static void getYoutubeVideos(final Context context){

        // Fetches the body at Constants.YOUTUBE_URL without parsing it and caches the raw text in
        // preferences. The context parameter is not read, and no caller is told when the request
        // completes.
        StringRequest stringRequestYT = new StringRequest(Request.Method.GET, Constants.YOUTUBE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "YoutubeVideosFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "YoutubeVideosFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "YoutubeVideosFetchSuccess");
                analytics.logEvent("YoutubeVideosFetchSuccess", bundle);
                // These three settings are applied again in every handler, so they hold from
                // whichever request completes first. 2000L means a session must last 2 seconds to
                // count, and 300000L ends a session after 300 seconds, which is 5 minutes, of
                // inactivity.
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                Log.e("YT RESP", response);
                SharedPreferences.Editor mEditor = sharedPreferences.edit();
                // Readers must look up this exact key, which is also the log tag above. apply()
                // writes to disk asynchronously, but later reads in the same process see the new
                // value at once.
                mEditor.putString("YT RESP", response);
                mEditor.apply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "YoutubeVideosFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "YoutubeVideosFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "YoutubeVideosFetchFailed");
                analytics.logEvent("YoutubeVideosFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                // On failure the error is only logged, so the value cached by an earlier
                // successful fetch stays in preferences unchanged.
                Log.e("YT ERROR", String.valueOf(error));
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestYT);
    }

    // global news---------------------------------------------------------------------------------
    public static void getNews(final Context context, final DataCallback dataCallback){

            // The school id is the fixed literal 55 here, while getSecureNews takes it from
            // preferences. newsDate is whatever Constants.mStringDate holds at call time.
            String url = "http://portal.example/dashboard/WS/index_main.php?action=news&newsDate=" + Constants.mStringDate + "&SCHOOL_ID=55";

        StringRequest requestNews = new StringRequest(Request.Method.GET, url , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "NewsFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "NewsFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NewsFetchSuccess");
                analytics.logEvent("NewsFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                Log.e("News Response: ", s);
                    NewsDataSource newsDataSource = new NewsDataSource();
                    try {
                        // The source is opened before setNewsData and closed after it. The catch
                        // branch closes it as well, so a malformed response does not leave it open
                        // on the JSONException path.
                        newsDataSource.open(context);
                        String resp = newsDataSource.setNewsData(s);
                        newsDataSource.close(context);
                        // The caller receives the string returned by setNewsData, not the raw
                        // response, so what it sees depends on that method.
                        dataCallback.onSuccess(resp);
                    } catch (JSONException e) {
                        newsDataSource.close(context);
                        e.printStackTrace();
                        // A parse failure is still reported through onSuccess, with the exception
                        // text as the payload, so callers must inspect the string to detect it.
                        dataCallback.onSuccess(String.valueOf(e));
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "NewsFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "NewsFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NewsFetchFailed");
                analytics.logEvent("NewsFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                Log.e("News Error: ", String.valueOf(volleyError));
                // Network failures also go to onSuccess, with the VolleyError's text, which keeps
                // a single callback path for the caller.
                dataCallback.onSuccess(String.valueOf(volleyError));
            }
        });
        Constants.REQUEST_QUEUE.add(requestNews);
    }

    // events---------------------------------------------------------------------------------------
    public static void getEvents(final Context context){
        // Uses the same date value and fixed school id as getNews, and getRefreshedEvents repeats
        // this URL. This variant has no callback, so completion is visible only through the stored
        // events.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=events&eventDate=" + Constants.mStringDate + "&SCHOOL_ID=55";

        StringRequest requestEvents = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "EventsFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "EventsFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EventsFetchSuccess");
                analytics.logEvent("EventsFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                EventDataSource eventDataSource = new EventDataSource();
                try {
                    Log.e("Events Response: ", s);
                    eventDataSource.open(context);
                    // The raw response string is handed over as it is, so any JSON parsing happens
                    // inside insertEvents. Its JSONException is what the catch below handles.
                    eventDataSource.insertEvents(context, s);
                    eventDataSource.close(context);

                } catch (JSONException e) {
                    eventDataSource.close(context);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A failed events fetch only records the analytics event. Nothing is logged,
                // nothing is stored and no caller is notified.
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "EventsFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "EventsFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EventsFetchFailed");
                analytics.logEvent("EventsFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);
            }
        });
        Constants.REQUEST_QUEUE.add(requestEvents);
    }

    //registration-----------------------------------------------------------------------------
    public static void registration(final Context context, final String ph_no, final DataCallback dataCallback){

        // Only the phone number passes through encodeParam. For example, "+12 34" is sent as
        // "%2B12+34", because a bare plus sign would be read as a space by the server. The
        // deviceId and the school id are appended as they are.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=newloginservice_registration_deviceId&mobilenumber=" + encodeParam(ph_no) + "&deviceId=" + deviceId + "&SCHOOL_ID=55";
        StringRequest requestRegistration = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "RegistrationSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "RegistrationSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RegistrationSuccess");
                analytics.logEvent("RegistrationSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                Log.e("Registration Response", s + " ");
                // The raw response goes to the caller unchanged, so deciding whether registration
                // succeeded is left entirely to the callback.
                dataCallback.onSuccess(s);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "RegistrationFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "RegistrationFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RegistrationFailed");
                analytics.logEvent("RegistrationFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                Log.e("Registration Error", volleyError + " ");
                // The "Error: " prefix is what marks a network failure here. The refresh methods
                // below use the bare string "error" instead, so each caller must check for the
                // marker that its method uses.
                dataCallback.onSuccess("Error: " + volleyError);
            }
        });
        Constants.REQUEST_QUEUE.add(requestRegistration);
    }

    //login------------------------------------------------------------------------
    public static void login(final Context context, final String uid, final String pass, final DataCallback dataCallback){

        // The user name and password are encoded. The token from FirebaseInstanceId.getToken() may
        // be null if none has been generated yet, in which case the text "null" is sent as
        // boxcarToken. loginType is fixed at 1.
        String url = "https://portal.example/dashboard/WS/index_main.php?action=newloginservice&username=" + encodeParam(uid) + "&deviceId=" + deviceId + "&boxcarToken=" + FirebaseInstanceId.getInstance().getToken() + "&alias=" +
                alias + "&loginType=1&password=" + encodeParam(pass) + "&SCHOOL_ID=55";

        StringRequest requestLogin = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "LoginSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LoginSuccess");
                analytics.logEvent("LoginSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                StudentInfoParser studentInfoParser = new StudentInfoParser(context);
                // The parser receives both the response and the password, and it runs before the
                // callback, so anything it sets up is already in place when the caller is
                // notified.
                studentInfoParser.parseStudentData(s, pass);
                dataCallback.onSuccess(s);
            };
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "LoginFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LoginFailed");
                analytics.logEvent("LoginFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                Log.e("Login Error", String.valueOf(volleyError));
                // As in registration, a network failure reaches the caller through onSuccess with
                // the "Error: " prefix.
                dataCallback.onSuccess("Error: " + volleyError);
            }
        });
        Constants.REQUEST_QUEUE.add(requestLogin);
    }

    // send token post login
    public static void sendTokenPostLogin() {

        // Registers the Firebase token together with the school id stored in preferences. If
        // key_of_school_id is absent, getString returns null and the URL ends with the text
        // "null".
        String url = "http://portal.example/dashboard/WS/index_main.php?action=registrationservice_save&registrationId=" + FirebaseInstanceId.getInstance().getToken() + "&mobilePlatformId=1&projectAppNumber=YOUR_PROJECT_NUMBER&SCHOOL_ID=" +
                sharedPreferences.getString("key_of_school_id",null);

        // Both listeners are empty, so this is fire-and-forget: the outcome is neither logged nor
        // reported, and nothing retries beyond what the queue's retry policy does.
        StringRequest stringRequestSendToken = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestSendToken);
    }

    // secure messages-----------------------------------------------------------------------------
    public static void getSecureMessages(final Context context){

        // userId defaults to 0 when key_of_uid is missing, and school id and role default to null,
        // which concatenates as "null". The same four parameters are built the same way by the
        // other member fetches below.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=GetMessage_Member&SCHOOL_ID=" + sharedPreferences.getString("key_of_school_id", null) +
                "&deviceId=" + deviceId + "&userId=" + sharedPreferences.getLong("key_of_uid",0) + "&role=" + sharedPreferences.getString("key_of_role",null);

        Log.e("message url", url);
        StringRequest stringRequestMessages = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MessageFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MessageFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessageFetchSuccess");
                analytics.logEvent("MessageFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                Log.e("message resp", response);
                try {
                    // The JSON is parsed here, before any background work is scheduled, so a
                    // malformed response skips storage entirely. The variable is final so that the
                    // Runnable below can capture it.
                    final JSONArray jsonArray = new JSONArray(response);
                    // AsyncTask.execute runs the Runnable on AsyncTask's shared serial background
                    // executor, which keeps the database insert off the listener's thread. Because
                    // there is no callback, callers cannot tell when the messages have been
                    // stored.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            MessageDataSource messagesDataSource = new MessageDataSource();
                            try {
                                messagesDataSource.open(context);
                                messagesDataSource.insertMessages(jsonArray);
                                messagesDataSource.close(context);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failure is recorded only in analytics, so messages stored by an earlier fetch
                // remain as they are.
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MessageFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MessageFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessageFetchFailed");
                analytics.logEvent("MessageFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestMessages);
    }

    // secure messages refresh------------------------------------------------------------------
    public static void getSecureMessagesRefresh(final Context context, final DataCallback dataCallback){

        // Builds the same URL as getSecureMessages. The difference is that this variant stores the
        // rows inline and then notifies the caller.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=GetMessage_Member&SCHOOL_ID=" + sharedPreferences.getString("key_of_school_id", null) +
                "&deviceId=" + deviceId + "&userId=" + sharedPreferences.getLong("key_of_uid",0) + "&role=" + sharedPreferences.getString("key_of_role",null);

        StringRequest stringRequestMessagesRefresh = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                FirebaseAnalytics analytics;
                // Uses a local analytics instance from the given context and a local bundle that
                // shadows the static field. The event is logged the same way as in the other
                // handlers.
                analytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SecureMessageRefreshSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SecureMessageRefreshSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SecureMessageRefreshSuccess");

                analytics.logEvent("SecureMessageRefreshSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                    // The insert runs inline rather than on a background thread, so by the time
                    // onSuccess runs below, the messages have already been written whenever the
                    // parse succeeded.
                    try {
                        final JSONArray jsonArray = new JSONArray(response);
                        MessageDataSource messagesDataSource = new MessageDataSource();
                        messagesDataSource.open(context);
                        messagesDataSource.insertMessages(jsonArray);
                        messagesDataSource.close(context);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw response is passed on even when parsing failed, so a malformed reply
                    // still looks like data to the caller.
                    dataCallback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                FirebaseAnalytics analytics;
                analytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SecureMessageRefreshFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SecureMessageRefreshFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SecureMessageRefreshFailed");

                analytics.logEvent("SecureMessageRefreshFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                // The caller sees the literal "error" here, which is distinct from any response
                // text the server would return.
                dataCallback.onSuccess("error");

            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestMessagesRefresh);

    }

    // secure homework----------------------------------------------------------------------------
    public static void getSecureHomework(final Context context){
        // Passing null means no callback; the null checks in the two-argument version make that
        // legal.
        getSecureHomework(context, null);
    }

    // secure homework, and its refresh: the callback runs once the rows are stored
    public static void getSecureHomework(final Context context, final DataCallback dataCallback){

        // Same member parameters as the message fetch, sent with the GetHomework action.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=GetHomework&SCHOOL_ID=" + sharedPreferences.getString("key_of_school_id",null) + "&deviceId=" + deviceId +
                "&userId=" + sharedPreferences.getLong("key_of_uid",0) + "&role=" + sharedPreferences.getString("key_of_role",null);

        Log.e("hw url", url);
        StringRequest stringRequestSecureHomework = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeworkFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeworkFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkFetchSuccess");
                analytics.logEvent("HomeworkFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                try {
                    final JSONArray jsonArray = new JSONArray(response);
                    HomeworkDataSource homeworkDataSource = new HomeworkDataSource();
                    homeworkDataSource.open(context);
                    // Parsing and storage both run on the listener's thread, and the source is
                    // opened and closed around setHomeworkData.
                    homeworkDataSource.setHomeworkData(context,jsonArray);
                    homeworkDataSource.close(context);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback fires after the storage attempt, whether or not parsing succeeded,
                // and only when one was supplied.
                if (dataCallback != null) dataCallback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeworkFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeworkFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkFetchFailed");
                analytics.logEvent("HomeworkFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                // With a null callback a failure is visible only in analytics; otherwise the
                // caller receives "error".
                if (dataCallback != null) dataCallback.onSuccess("error");
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestSecureHomework);
    }

    // secure circulars---------------------------------------------------------------------------
    public static void getSecureCirculars(final Context context){
        // Delegates with a null callback, so the fetch stores circulars without notifying anyone.
        getSecureCirculars(context, null);
    }

    // secure circulars, and their refresh: the callback runs once the rows are stored
    public static void getSecureCirculars(final Context context, final DataCallback dataCallback){

        // Same member parameters again, sent with the GetCircular action.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=GetCircular&SCHOOL_ID=" + sharedPreferences.getString("key_of_school_id",null) + "&deviceId=" + deviceId +
                "&userId=" + sharedPreferences.getLong("key_of_uid",0) + "&role=" + sharedPreferences.getString("key_of_role",null);

        Log.e("circulars url", url);
        StringRequest stringRequestSecureCirculars = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularFetchSuccess");
                analytics.logEvent("CircularFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);
                Log.e("circulars resp", response);

                try {
                    // A response that is not a JSON array throws here, before the data source is
                    // opened, so nothing is stored for that reply.
                    JSONArray jsonArray = new JSONArray(response);
                    CircularDataSource circularDataSource = new CircularDataSource();
                    circularDataSource.open(context);
                    circularDataSource.setCirculars(context, jsonArray);
                    circularDataSource.close(context);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The raw response is passed on after storage, mirroring the homework handler, and
                // only when a callback exists.
                if (dataCallback != null) dataCallback.onSuccess(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularFetchFailed");
                analytics.logEvent("CircularFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);
                // Failure reporting matches getSecureHomework: analytics always, and "error" to
                // the callback when one was given.
                if (dataCallback != null) dataCallback.onSuccess("error");
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestSecureCirculars);
    }

    // Class time table -------------------------------------
    public static void getClassTimetable(final Context context) {
        // Same member parameters, sent with the getTimeTable action.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=getTimeTable&SCHOOL_ID=" + sharedPreferences.getString("key_of_school_id",null) +
                "&deviceId=" + deviceId + "&userId=" + sharedPreferences.getLong("key_of_uid",0) + "&role="
                + sharedPreferences.getString("key_of_role",null);

        Log.e("ctt url", url);
        StringRequest stringRequestClassTimetable = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ClassTimetableFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ClassTimetableFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClassTimetableFetchSuccess");
                analytics.logEvent("ClassTimetableFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                // Both the JSON parse and the database write happen on the background executor.
                // For that reason response is declared final in onResponse, so the Runnable can
                // capture it.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ClassTimetableDataSource classTimetableDataSource = new ClassTimetableDataSource();
                            classTimetableDataSource.open(context);
                            classTimetableDataSource.setClassTimetable(context, jsonArray);
                            classTimetableDataSource.close(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ClassTimetableFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ClassTimetableFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClassTimetableFetchFailed");
                analytics.logEvent("ClassTimetableFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);


            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestClassTimetable);
    }

    //Exam time table ---------------------------------------
    public static void getExamTimeTable(final Context context) {
        // Same member parameters, sent with the getExamTimeTable action.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=getExamTimeTable&SCHOOL_ID=" + sharedPreferences.getString("key_of_school_id",null) +
                "&deviceId=" + deviceId + "&userId=" + sharedPreferences.getLong("key_of_uid",0)  + "&role="
                + sharedPreferences.getString("key_of_role",null);

        Log.e("ett url", url);
        StringRequest stringRequestExamTimetable = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ExamTimetableFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ExamTimetableFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ExamTimetableFetchSuccess");
                analytics.logEvent("ExamTimetableFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                // Like the class timetable, parsing and storage run in the background, and no
                // caller is notified when they finish.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ExamTimetableDataSource examTimetableDataSource = new ExamTimetableDataSource();
                            examTimetableDataSource.open(context);
                            examTimetableDataSource.setExamTimetable(context,jsonArray);
                            examTimetableDataSource.close(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ExamTimetableFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ExamTimetableFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ExamTimetableFetchFailed");
                analytics.logEvent("ExamTimetableFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestExamTimetable);
    }


    // secure student profile data-----------------------------------------------------------------
    public static void getStudentProfileData(final Context context, final DataCallback dataCallback){

        // This local preferences object shadows the static field but opens the same file name, so
        // both read the same stored values.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        // The school id is captured now, at call time. A value written to preferences after the
        // request is queued is not sent.
        final String schoolId = sharedPreferences.getString("key_of_school_id", null);
        String url = "https://portal.example/quiz_app/Student_api.php";

        // A POST to Student_api.php; its form body comes from the getParams override below rather
        // than from the URL.
        StringRequest stringRequestStudentProfileData = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SPDFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPDFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SPDFetchSuccess");
                analytics.logEvent("SPDFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                try {
                    JSONObject jsonObjectStudentProfile = new JSONObject(response);
                    SecureStudentProfileParser secureStudentProfileParser = new SecureStudentProfileParser();
                    // If the response is not a JSON object, parseStudent is skipped, yet the
                    // callback below still receives the raw response.
                    secureStudentProfileParser.parseStudent(context, jsonObjectStudentProfile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataCallback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SPDFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPDFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SPDFetchFailed");
                analytics.logEvent("SPDFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                dataCallback.onSuccess("error");

            }
        }){
            // Volley calls getParams when it builds the request body and sends the map
            // form-encoded. intellinectid is therefore read from preferences at that moment, not
            // when this method was called.
            @Override
            protected Map<String,String> getParams(){

                final Map<String, String> params = new HashMap<String,String>();
                params.put("school_id", schoolId);
                params.put("action","StudentInfo");
                params.put("intellinectid", sharedPreferences.getString("intellinectId",null));
                return params;
            }
        };
        Log.e("stud data url", url);
        Constants.REQUEST_QUEUE.add(stringRequestStudentProfileData);
    }

    // secure student attendance count-------------------------------------------------------------
    public static void getStudentProfileAttendance(final Context context){

        // As in getStudentProfileData, a local preferences object opened from the given context
        // replaces the static one, and the school id is captured at call time.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        final String schoolId = sharedPreferences.getString("key_of_school_id", null);
        Log.e("schid", schoolId + "");
        String url = "https://portal.example/quiz_app/Student_api.php";

        StringRequest stringRequestStudentProfileData = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SPAFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPAFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SPAFetchSuccess");
                analytics.logEvent("SPAFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                // The raw attendance count response is stored without parsing under
                // attendance_frag_data, and each successful fetch overwrites the previous value.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("attendance_frag_data", response);
                editor.apply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SPAFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPAFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SPAFetchFailed");
                analytics.logEvent("SPAFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

            }
        }){
            // Unlike getStudentProfileData, intellinectid is taken here from the garnedor_id
            // preference, and board and class_id are read from preferences too, all at the moment
            // the body is built.
            @Override
            protected Map<String,String> getParams(){

                final Map<String, String> params = new HashMap<String,String>();
                Log.e("schid", schoolId + "");
                params.put("school_id", schoolId);
                params.put("action","MonthWiseAttendanceCount");
                params.put("intellinectid", sharedPreferences.getString("garnedor_id",null));
                params.put("board", sharedPreferences.getString("board",null));
                params.put("class_id", sharedPreferences.getString("class_id",null));
                // This log shows the URL followed by the map's toString, for example
                // "...Student_api.php{action=MonthWiseAttendanceCount, ...}". The parameters
                // actually travel in the POST body.
                Log.e("spa url", "https://portal.example/quiz_app/Student_api.php" + params);
                return params;
            }
        };
        Constants.REQUEST_QUEUE.add(stringRequestStudentProfileData);

    }

    // --------------------------------get attendance---------------------
    public static void getAttendance(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        // The editor is obtained before the request is queued and captured by the listener, so the
        // later write goes to this context's preferences file.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // Adds the stored studentId and type=daily to the usual member parameters. A missing
        // studentId is sent as the text "null".
        String url = "http://portal.example/dashboard/WS/index_main.php?action=getDailyAttendance&SCHOOL_ID=" + sharedPreferences.getString("key_of_school_id",null) + "&deviceId=" + deviceId +
                "&userId=" + sharedPreferences.getLong("key_of_uid",0) + "&role=" + sharedPreferences.getString("key_of_role",null)  +
                "&student_id=" + sharedPreferences.getString("studentId", null) + "&type=daily" ;

        Log.e("atten url", url);
        StringRequest stringRequestSecureAttendance = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AttendanceFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AttendanceFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttendanceFetchSuccess");
                analytics.logEvent("AttendanceFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                // Each successful fetch replaces attendance_resp with the raw response, and a
                // failed fetch leaves the previous value in place.
                editor.putString("attendance_resp", response);
                editor.apply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AttendanceFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AttendanceFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttendanceFetchFailed");
                analytics.logEvent("AttendanceFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestSecureAttendance);
    }

    // refreshed events----------------------------------------------------------------------------
    public static void getRefreshedEvents(final Context context, final DataCallback dataCallback){
        // Repeats the getEvents URL but reports back through a callback and logs no analytics
        // events.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=events&eventDate=" + Constants.mStringDate + "&SCHOOL_ID=55";
        StringRequest stringRequestEvents = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                EventDataSource eventDataSource = new EventDataSource();
                try {
                    eventDataSource.open(context);
                    eventDataSource.insertEvents(context, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The close runs after the try block whether or not the insert threw, and the
                // caller is then given the raw response in either case.
                eventDataSource.close(context);
                dataCallback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is reported as the bare string "error", with no log entry and no
                // analytics event.
                dataCallback.onSuccess("error");
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestEvents);
    }

    // secure news---------------------------------------------------------------------------------
    public static void getSecureNews(final Context context,final DataCallback dataCallback){

        // Unlike getNews, the school id comes from preferences, so it reflects the signed-in
        // member's school rather than the fixed literal.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=news&newsDate=" + Constants.mStringDate + "&SCHOOL_ID=" + sharedPreferences.getString("key_of_school_id",null);
        StringRequest stringRequestSecureNews = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SecureNewsFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SecureNewsFetchSuccess");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SecureNewsFetchSuccess");
                analytics.logEvent("SecureNewsFetchSuccess", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                try {
                    final JSONArray jsonArray = new JSONArray(response);
                    NewsDataSource newsDataSource = new NewsDataSource();
                    // Uses the openSecure, setSecureNews and closeSecure trio rather than the
                    // open, setNewsData and close sequence that getNews uses, and this variant is
                    // given an already parsed array.
                    newsDataSource.openSecure(context);
                    newsDataSource.setSecureNews(jsonArray, context);
                    newsDataSource.closeSecure(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataCallback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SecureNewsFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SecureNewsFetchFailed");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SecureNewsFetchFailed");
                analytics.logEvent("SecureNewsFetchFailed", bundle);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000L);
                analytics.setSessionTimeoutDuration(300000L);

                dataCallback.onSuccess("error");
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestSecureNews);
    }

    // send token at app launch--------------------------------------------------------------------
    public static void sendTokenAppLaunch() {

        // Same registration call as sendTokenPostLogin, except that the school id is the fixed
        // literal 55 rather than a preference. As before, the token may be sent as the text "null"
        // if none exists yet.
        String url = "http://portal.example/dashboard/WS/index_main.php?action=registrationservice_save&registrationId=" + FirebaseInstanceId.getInstance().getToken() + "&mobilePlatformId=1&projectAppNumber=YOUR_PROJECT_NUMBER&SCHOOL_ID=55";
        StringRequest stringRequestSendToken = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Constants.REQUEST_QUEUE.add(stringRequestSendToken);
    }

}
