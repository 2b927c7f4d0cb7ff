/*
 * Connects the app to one group's backend. initializeConnection parses the text returned by
 * XorCipher.decrypt into a Firebase project id, gapn and App Engine base URLs. It then starts
 * Firebase directly for the admin user, or after a user-type check for others. startFirebase opens
 * or reuses the group's Firebase root, watches update broadcasts, fetches device configuration and
 * resends the push token. Most data methods queue Volley requests through VTLib.getAjax, and their
 * listener classes cache JSON in PrefsStore or app preferences. Getters serve that cache and fetch
 * again when it is missing or stale.
 */
package com.solravex.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.firebase.client.ChildEventListener;
import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;
import com.solravex.crypto.XorCipher;
import com.solravex.vtlib.VTLib;
import com.solravex.vtlib.VehicleUpdateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for the connection to the vehicle tracking backend
 * (Firebase and the App Engine services).
 */

public class SolraVexConnector {
    /**
     * Static, so all instances share it; only startFirebase assigns it. Until then the listener
     * methods guarded by a null check do nothing.
     */
    static Firebase firebase = null;

    /**
     * Maps a key of the form firebaseId_gapn, such as proj_g1, to that group's Firebase root;
     * startFirebase reuses an entry and disconnect removes it.
     */
    HashMap firebaseCache = new HashMap();

    /**
     * Holds routes, schedules and setup data; tokens and arrival reports go to VTLib.getAppPref
     * instead.
     */
    final PrefsStore prefs;
    private String adminId;
    private static String firebaseId;
    private static String configBaseUrl;
    private static String engineUrl;
    private static String serviceUrl;
    private String userId;
    /**
     * Read from app preferences at construction and replaced by the configuration's value in
     * initializeConnection; it goes into every URL and cache key.
     */
    String gapn;
    private String webAddress;
    LifecycleListener connectionCallback;
    CompletionListener configCallback;
    StatusListener setupCallback;
    ToggleListener loginListener;
    ValueListener routeListener;
    /**
     * Each listener is created once per instance, so the same object can be both added and later
     * removed on its Firebase node.
     */
    ChildEventListener vehicleLoginListener = new LoginStateEventListener(this);
    ChildEventListener updateListener = new UpdateEventListener(this);

    public SolraVexConnector(Context context, String dataUrl) {
        super();

        // configBaseUrl is static, so creating another connector changes it for every instance.
        configBaseUrl = dataUrl;
        Firebase.setAndroidContext(context);

        prefs = new PrefsStore(context);
        gapn = VTLib.getAppPref().getString("pref_gapn", "");
    }

    /**
     * Called by UpdateEventListener with the key and value of a child under UBct/update. Only the
     * setup key is acted on: if the pushed timestamp differs from the cached
     * pref_setup_data_timestamp, the setup data is fetched again. For example, pushed 1200 against
     * stored 1100 fetches, and equal values do nothing.
     */
    void handleUpdate(String type, Object value) {
        switch(type) {
            case "setup" :
                String timestamp = prefs.loadValue("pref_setup_data_timestamp"+ gapn, "");
                long lngCurrentTimestamp = 0;
                if (timestamp.length()>0) {
                    try {
                        // An unparsable stored value leaves 0, so any nonzero pushed value
                        // triggers a fetch.
                        lngCurrentTimestamp = new Long(timestamp);
                    } catch (NumberFormatException ignored) {
                    }
                }
                Log.v("SolraVexConnector", "executeUpdateCommand lngTimeStamp  "+ value + " lngCurrentTimestamp "+ lngCurrentTimestamp);
                // The cast needs the Firebase value to be a Long; a value of another type makes it
                // throw ClassCastException.
                if ((long)value != lngCurrentTimestamp) {
                    fetchSetupData();
                }
                break;
        }
    }

    /**
     * Stores a stop time under ext when the tt status is 2, and under ent otherwise. A station
     * object can therefore hold both an entry and an exit time. A later value for the same slot
     * overwrites the earlier one.
     */
    private static void putSlotValue(JSONObject si, long value, long status) {
        if (status == 2) {
            try {
                si.put("ext", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                si.put("ent", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a report's stops array into one JSONObject per weekday, then passes the map to
     * listener.onVehicleUpdated. Stops are grouped by the DAY_OF_WEEK of their ti time in the
     * default calendar, sorted by ti, and folded per station id into ent and ext fields. Stops
     * without ti are dropped. If the stops array is missing, the method ends before the listener
     * is called.
     */
    final void buildStopReport(JSONObject joReportStops, String vehicleId, String routeId,  VehicleUpdateListener listener) {
        try {
            JSONArray jaReportStops = joReportStops.getJSONArray("stops");
            HashMap<Integer, ArrayList<JSONObject>> hashWeeklyReports = new HashMap<>();
            Calendar calendar = Calendar.getInstance();

            for (int i=0; i<jaReportStops.length(); i++) {
                JSONObject joStopReport = jaReportStops.getJSONObject(i);
                if (joStopReport.has("ti"))  {
                    // One Calendar is reused; each pass reads only the weekday right after setting
                    // the time.
                    calendar.setTimeInMillis(joStopReport.getLong("ti"));
                    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

                    if (hashWeeklyReports.containsKey(weekDay))   {
                        ArrayList<JSONObject> aReports = hashWeeklyReports.get(weekDay);
                        aReports.add(joStopReport);
                        hashWeeklyReports.put(weekDay, aReports);
                    }
                    else   {
                        ArrayList<JSONObject> aDayReportStops = new ArrayList<>();
                        aDayReportStops.add(joStopReport);
                        hashWeeklyReports.put(weekDay, aDayReportStops);
                    }
                }
            }

            HashMap<Integer, JSONObject> hashStops = new HashMap<>();

            for (Map.Entry<Integer, ArrayList<JSONObject>> entry : hashWeeklyReports.entrySet())  {
                Integer dayName = entry.getKey();
                ArrayList<JSONObject> aReportStops = entry.getValue();
                // Sorting first means that when a station has several stops with the same status
                // on one weekday, the latest ti is the one kept.
                Collections.sort(aReportStops, new StopTimeComparator(this));

                JSONObject joReports = new JSONObject();

                for (int j=0; j<aReportStops.size(); j++) {
                    JSONObject joStop = aReportStops.get(j);

                    try {
                        String stationId = joStop.getString("si");
                        long stopTimeVal = joStop.getLong("ti");
                        int ttVal = joStop.getInt("tt");

                        // Example: station S with a tt 1 stop at 08:00 and a tt 2 stop at 15:00,
                        // both on a Monday, gives {S:{ent:t1,ext:t2}} under key 2,
                        // Calendar.MONDAY.
                        if (joReports.has(stationId))   {
                            JSONObject jSi = null;
                            try {
                                jSi = joReports.getJSONObject(stationId);
                                putSlotValue(jSi, stopTimeVal, ttVal);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            JSONObject jSi = new JSONObject();
                            long status = ttVal;

                            try {
                                putSlotValue(jSi, stopTimeVal, status);
                                joReports.put(stationId, jSi);
                            } catch (JSONException e)  {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e) {

                    }
                }

                hashStops.put(dayName, joReports);
            }

            // Weekdays without stops have no key in the map; if no stop has ti, the listener gets
            // an empty map.
            listener.onVehicleUpdated(vehicleId, routeId, hashStops);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the vees endpoint for a beacon's report on the given route; ReportResponseListener
     * caches the report and builds it, and ReportErrorListener reports failure through
     * onVehicleRemoved.
     */
    private void fetchReport(final String beaconId, final String routeId, final VehicleUpdateListener listener) {
        String stopReportUrl = serviceUrl +"vees/?id="+ beaconId +"&type="+ routeId +"&gapn="+ this.gapn;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(stopReportUrl, null,
                new ReportResponseListener(this, beaconId, routeId, listener),
                new ReportErrorListener(this, listener));
        VTLib.getAjax().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The caller appends the id; the result is usable only after initializeConnection has set
     * engineUrl.
     */
    public static String getPpsUrl()  {
        return engineUrl + "pps/?id=";
    }

    /**
     * The fetched route reaches callers only through routeListener, via RouteResponseListener, and
     * never through getRoute's return value.
     */
    private void fetchRoute(String vehicleId, final int ttVal) {
        String routeUrl = serviceUrl +"routes/?gapn="+ gapn +"&id="+ vehicleId +"&type="+ ttVal;
        JsonObjectRequest routeRequest = new JsonObjectRequest(routeUrl, null,
                new RouteResponseListener(this, vehicleId),
                new RouteErrorListener(this));
        VTLib.getAjax().addToRequestQueue(routeRequest);
    }

    /**
     * Admins reach this straight from initializeConnection, and other users from
     * UserTypeResponseListener once they are allowed. A cache hit only calls Firebase.goOnline,
     * because the update listener is already attached to that root; otherwise a new root is
     * created and the listener attached once. connectionCallback must already be set, which
     * initializeConnection does.
     */
    final void startFirebase() {
        firebase = (Firebase) firebaseCache.get(firebaseId+ "_"+ gapn);
        if (firebase == null) {
            firebase = new Firebase("https://"+ firebaseId +".firebaseio.com/"+ gapn +"/");

            firebase.child("UBct").child("update").addChildEventListener(updateListener);
            firebaseCache.put(firebaseId+ "_"+ gapn, firebase);
        }
        else
            Firebase.goOnline();

        fetchDeviceConfig();
        // The push token kept by submitFcmToken goes out now, unless this group has it already.
        String fcmToken = VTLib.getAppPref().getString("pref_fcm_token", "");
        if (fcmToken.length() > 0 && !fcmToken.equals(VTLib.getAppPref().getString("pref_fcm_token"+ gapn, "")))
            submitFcmToken(fcmToken);
        // onStart runs right after the requests are queued, before any of their responses arrive.
        connectionCallback.onStart();
    }

    /**
     * Does nothing while engineUrl is null, that is, before initializeConnection or after
     * disconnect; its listeners report results through setupCallback.
     */
    private void fetchSetupData() {
        if (engineUrl != null) {
            String setupDataUrl = engineUrl  +"/admin/?service=gsd&gapn="+ gapn +"&id="+ adminId;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(setupDataUrl, null,
                    new SetupResponseListener(this),
                    new SetupErrorListener(this));
            VTLib.getAjax().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Returns the cached stops of a vehicle's drop route (ttVal 1) or pickup route, or null when
     * it starts a fetch instead. The list is returned only when a cached route exists, a DCnf
     * timestamp exists, and that timestamp is not newer than the route's own. For example, route
     * 100 and received 100 returns the stops, while received 150 fetches. Fetched routes are
     * announced through routeListener, and a later call can return them.
     */
    public List getRoute(String vehicleId, int ttVal) {
        List aStops = null;
        String strRoute;

        if (ttVal == 1)
            strRoute = prefs.loadValue("pref_drop_route" + gapn + vehicleId, "");
        else
            strRoute = prefs.loadValue("pref_pickup_route" + gapn + vehicleId, "");

        if (strRoute != null && strRoute.length()>0) {
            try {
                JSONObject joRoute = new JSONObject(strRoute);
                JSONArray jaRoute = joRoute.getJSONArray("route");
                String timestamp_route = joRoute.getString("timestamp");

                String timestampreceived;

                if (ttVal == 1) {
                    timestampreceived = prefs.loadValue("pref_droute_timestamp" + gapn + vehicleId, "");
                }
                else {
                    timestampreceived = prefs.loadValue("pref_proute_timestamp" + gapn + vehicleId, "");
                }

                // With no DCnf timestamp yet, freshness cannot be judged, so the route is fetched.
                if (timestampreceived != null && timestampreceived.length() > 0)  {
                    Long longtimestamp = new Long(timestamp_route);
                    Long longtimestampreceived = new Long(timestampreceived);

                    if (longtimestampreceived > longtimestamp)  {
                        fetchRoute(vehicleId, ttVal);
                    } else {
                        aStops = new ArrayList();
                        for (int i=0; i< jaRoute.length(); i++) {
                            JSONObject joStop = jaRoute.getJSONObject(i);
                            aStops.add(joStop);
                        }
                    }
                }
                else {
                    fetchRoute(vehicleId, ttVal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
            fetchRoute(vehicleId, ttVal);

        return aStops;
    }

    /**
     * Queries the gut admin service for userId and hands the raw response to the caller's
     * listeners; initializeConnection uses it to choose between startFirebase and onStop.
     */
    public void fetchUserInfo(Response.Listener<JSONObject> l, Response.ErrorListener e) {
        String strUrl = engineUrl +"/admin/?service=gut&gapn="+ gapn +"&id="+ userId;
        JsonObjectRequest adminDataRequest = new JsonObjectRequest(strUrl, null, l, e);
        VTLib.getAjax().addToRequestQueue(adminDataRequest);
    }

    public void setRouteListener(ValueListener listener) {
        routeListener = listener;
    }
    /**
     * Reads the whole DLoc node once over Firebase's REST interface. It needs firebaseId and gapn
     * from initializeConnection, but not the live root from startFirebase.
     */
    public void fetchDriverLocations(ResponseListener listener) {
        String queryurl = "https://"+ this.firebaseId +".firebaseio.com/"+ gapn +"/DLoc.json";
        JsonObjectRequest locationsRequest = new JsonObjectRequest(queryurl, null,
                new DriverLocationsResponseListener(this, listener),
                new DriverLocationsErrorListener(this, listener));
        VTLib.getAjax().addToRequestQueue(locationsRequest);
    }

    /**
     * Does nothing until startFirebase has set the root. It adds the live change listener first,
     * then a one-shot read through InitialLoginListener that reports the current flags.
     */
    public void startLoginListening(ToggleListener listener) {
        if (firebase != null) {
            loginListener = listener;
            firebase.child("DLin").addChildEventListener(vehicleLoginListener);
            firebase.child("DLin").addListenerForSingleValueEvent(new InitialLoginListener(this));
        }
    }

    /**
     * Delivers cached setup JSON at once if there is any, without checking its age; freshness is
     * handled when an update broadcast reaches handleUpdate. Otherwise it fetches, and the result
     * arrives through the same callback.
     */
    public void startSetup(StatusListener listener) {
        setupCallback = listener;
        String strSetupData = prefs.loadValue("pref_setup_data"+ gapn, "");
        if (strSetupData.length()>0)
            setupCallback.onDataLoaded(strSetupData);
        else
            fetchSetupData();
    }

    public void submitFcmToken(final String fcmToken) {
        // Kept, and sent only once the configuration and user are known (startFirebase sends it then)
        VTLib.getAppPref().putString("pref_fcm_token", fcmToken);
        if (serviceUrl == null || userId == null)
            return;
        String urlStr = serviceUrl  +"vt/?token="+ fcmToken +"&id="+ this.userId +"&gapn="+ gapn;
        Log.v("SolraVexConnector", "Submitting FCM_TOKEN to server");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(urlStr, null,
                new FcmTokenResponseListener(this, fcmToken),
                new FcmTokenErrorListener(this));
        VTLib.getAjax().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Registers userId for the given device ids; deviceId is sent unchanged as the deids
     * parameter, and the caller's listeners get the response.
     */
    public void subscribe(String deviceId, Response.Listener<JSONObject> l, Response.ErrorListener e) {
        String urlstr = serviceUrl +"/subscribe/?id="+ this.userId +"&gapn="+ gapn +"&deids="+ deviceId;
        JsonObjectRequest subscribeRequest = new JsonObjectRequest(urlstr, null, l, e);
        VTLib.getAjax().addToRequestQueue(subscribeRequest);
    }

    /**
     * Removing before adding keeps repeated calls for one driver from registering the same
     * listener twice.
     */
    public void addLocationListener(String driverId, ValueEventListener listener) {
        if (firebase != null) {
            firebase.child("DLoc").child(driverId).removeEventListener(listener);
            firebase.child("DLoc").child(driverId).addValueEventListener(listener);
        }
    }

    /**
     * Uses the static configBaseUrl from the constructor and the gapn argument rather than the
     * field; l is kept in configCallback for the token listeners.
     */
    public void fetchConfig(String gapn, CompletionListener l) {
        configCallback = l;
        String configTokenUrl = configBaseUrl +"b64gapn/?service=gct&gapn="+ gapn;
        JsonObjectRequest orgTokenRequest = new JsonObjectRequest(configTokenUrl, null,
                new TokenResponseListener(this),
                new TokenErrorListener(this));
        VTLib.getAjax().addToRequestQueue(orgTokenRequest);
    }

    /**
     * Must run before most other calls: it sets userId and connectionCallback, plus the static ids
     * and URLs taken from the configuration. fbid, gapn and aeid are required, and if any is
     * missing onPause is called and nothing starts. admin, web and asid are optional; without
     * asid, serviceUrl keeps its previous value.
     */
    public void initializeConnection(String userId, String strConfig, LifecycleListener l) {
        this.userId = userId;
        connectionCallback = l;

        String decStr = XorCipher.decrypt(strConfig, "CONFIG_KEY_PLACEHOLDER");

        try {
            // The decrypted text must be a JSON object; anything else lands in the catch below and
            // calls onPause.
            JSONObject joResponse = new JSONObject(decStr);
            Log.v("initializeConnection", joResponse.toString());
            firebaseId  = joResponse.getString("fbid");
            gapn  = joResponse.getString("gapn");

            try {
                this.adminId = joResponse.getString("admin");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            webAddress = "";
            if (joResponse.has("web")) {
                try {
                    webAddress = joResponse.getString("web");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (joResponse.has("asid")) {
                try {
                    String serviceId  = joResponse.getString("asid");
                    serviceUrl = "https://"+ serviceId +".appspot.com/";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String engineId    = joResponse.getString("aeid");
            engineUrl = "https://"+ engineId +".appspot.com/";

            // Admins skip the user-type check; other users start only if UserTypeResponseListener
            // allows them.
            if (isAdmin())
                startFirebase();
            else
                fetchUserInfo(new UserTypeResponseListener(this), new UserTypeErrorListener(this));
        } catch (JSONException e) {
            connectionCallback.onPause();
            e.printStackTrace();
        }
    }

    /**
     * Reuses the report that ReportResponseListener cached only when it was saved on the current
     * day of year. Otherwise, or when the cache cannot be read, it fetches a fresh report. In
     * every case the listener gets the result through buildStopReport.
     */
    public void getArrivalReport(final String vehicleId, final String routeId, final VehicleUpdateListener listener) {
        String joReportStops = VTLib.getAppPref().getString("pref_arival_dept_report" + vehicleId+ routeId, "");
        if (joReportStops.length()>0)   {
            try {
                JSONObject joStopReport = new JSONObject(joReportStops);
                int timestamp = joStopReport.getInt("fdoy");
                Calendar calendar    = Calendar.getInstance();
                int day    = calendar.get(Calendar.DAY_OF_YEAR);
                if (timestamp == day)
                    buildStopReport(joStopReport.getJSONObject("report"), vehicleId, routeId, listener);
                else
                    fetchReport(vehicleId, routeId, listener);
            } catch (JSONException e) {
                fetchReport(vehicleId, routeId, listener);
                e.printStackTrace();
            }
        }
        else   {
            // Fetch the report; the response is cached in preferences
            // as a JSON string and parsed back on later calls
            fetchReport(vehicleId, routeId, listener);
        }
    }

    /**
     * Exact string match; false while either id is null, for example when the configuration has no
     * admin.
     */
    public boolean isAdmin()    {
        return userId!=null && adminId!=null && userId.compareTo(adminId) == 0;
    }

    /**
     * Acts only after startFirebase. It detaches the two listeners the connector owns, drops the
     * cache entry, then clears firebaseId, engineUrl and gapn, so initializeConnection must run
     * again before fetching. Location and arrival listeners added by callers must be removed with
     * their own remove methods.
     */
    public void disconnect()    {
        if (firebase != null) {
            firebase.child("DLin").removeEventListener(vehicleLoginListener);
            firebase.child("UBct").child("update").removeEventListener(updateListener);
            firebaseCache.remove(firebaseId + "_" + gapn);

            firebaseId  = null;
            engineUrl   = null;
            gapn = null;
        }
    }

    /**
     * Same remove-then-add pattern as addLocationListener, on the DAex node.
     */
    public void addArrivalListener(String deviceId, ValueEventListener listener) {
        if (firebase != null) {
            firebase.child("DAex").child(deviceId).removeEventListener(listener);
            firebase.child("DAex").child(deviceId).addValueEventListener(listener);
        }
    }

    /**
     * Tells whether the current time falls inside a vehicle's alert window. The window starts at
     * h:m from the cached schedule's proute entry when routeType is 0, or its droute entry
     * otherwise, and lasts d minutes. Missing fields keep the defaults of 0:00 or 12:00 and 720
     * minutes. Both bounds are exclusive, and minutes do not wrap past midnight. With h 7, m 30
     * and d 60 the window is 450 to 510, so 8:00 (480) is true and 7:30 (450) is false.
     */
    public boolean isAlertTime(String vehicleId, int routeType) {
        boolean blnAlertTime = false;

        // Route type 0 starts at 0:00 by default, other types at 12:00
        int stTimeHr = 12;
        if (routeType == 0)
            stTimeHr = 0;
        int stTimeMin = 0;

        int routeTime;

        int stDuration = 12 * 60;

        String alertSchedule = prefs.loadValue("pref_alert_schedule"+ gapn + vehicleId, "");

        if (alertSchedule.length()>0)    {
            try {
                JSONObject ascObj = new JSONObject(alertSchedule);
                JSONObject timerData;

                if (routeType == 0)
                    timerData = new JSONObject(ascObj.getString("proute"));
                else
                    timerData = new JSONObject(ascObj.getString("droute"));

                if (timerData.has("m"))
                    stTimeMin = timerData.getInt("m");
                if (timerData.has("h"))
                    stTimeHr = timerData.getInt("h");
                if (timerData.has("d"))
                    stDuration = timerData.getInt("d");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Calendar calendar = Calendar.getInstance();

        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        int mn = calendar.get(Calendar.MINUTE);

        int currentTotalTime = hr * 60 + mn;
        routeTime = stTimeHr * 60 + stTimeMin;

        if (currentTotalTime > routeTime && currentTotalTime < (routeTime + stDuration))
            blnAlertTime = true;

        return blnAlertTime;
    }

    public void removeLocationListener(String driverId, ValueEventListener listener) {
        if (firebase != null)
            firebase.child("DLoc").child(driverId).removeEventListener(listener);
    }

    /**
     * Reads DCnf over the REST interface; ScheduleResponseListener saves the per-device alert
     * schedules and route timestamps that isAlertTime and getRoute rely on. startFirebase calls it
     * on every start.
     */
    public void fetchDeviceConfig() {
        String fbDeviceUrl = "https://"+ this.firebaseId +".firebaseio.com/"+ gapn +"/DCnf.json";

        JsonObjectRequest deviceConfigRequest = new JsonObjectRequest(fbDeviceUrl, null,
                new ScheduleResponseListener(this), new DeviceConfigErrorListener(this));
        VTLib.getAjax().addToRequestQueue(deviceConfigRequest);
    }

    public void removeArrivalListener(String deviceId, ValueEventListener listener) {
        if (listener != null && firebase != null)
            firebase.child("DAex").child(deviceId).removeEventListener(listener);
    }

    /**
     * Fetches a token for the current gapn; ConnectionTokenListener stores it and then
     * disconnects.
     */
    public void loadConfig() {
        fetchConfig(gapn, new ConnectionTokenListener(this));
    }

    /**
     * Removes only the change listener. An InitialLoginListener read still pending then sees
     * loginListener as null and forwards nothing.
     */
    public void stopLoginListening() {
        if (loginListener != null) {
            firebase.child("DLin").removeEventListener(vehicleLoginListener);
            loginListener = null;
        }
    }
}
