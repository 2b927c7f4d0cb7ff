/*
 * Parses the DCnf JSON read by fetchDeviceConfig. Each top-level key is a device id whose object
 * may hold an alert schedule (asc) and route timestamps (rut). These are saved under keys ending
 * in gapn plus that id, which isAlertTime and getRoute read later. Errors are caught per field or
 * per key, so one bad entry does not stop the loop.
 */
package com.solravex.api;

import android.util.Log;

import com.android.volley.Response;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ScheduleResponseListener implements Response.Listener<JSONObject> {
    final SolraVexConnector owner;

    ScheduleResponseListener(SolraVexConnector connector) {
        owner = connector;
    }

    public void handleScheduleResponse(JSONObject jscObj) {
        Iterator<String> iKeys = jscObj.keys();
        long lngTimeStamp;
        while (iKeys.hasNext()) {
            String key = iKeys.next();
            try {
                // If a key's value is not an object, the outer catch skips that key and the loop
                // goes on to the next one.
                JSONObject joConfig = jscObj.getJSONObject(key);
                if (joConfig.has("asc")) {
                    try {
                        JSONObject jsonObject = joConfig.getJSONObject("asc");
                        // Saved as JSON text; isAlertTime parses it back and reads its proute and
                        // droute entries.
                        owner.prefs.saveValue("pref_alert_schedule"+ owner.gapn + key, jsonObject.toString());
                        Log.v("SolraVexConnector", "joAsc "+ jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (joConfig.has("rut")) {
                    // If rut is not an object, the outer catch skips the timestamps of this key,
                    // but asc has already been saved.
                    JSONObject joRoutesTimestamps = joConfig.getJSONObject("rut");
                    if (joRoutesTimestamps.has("droute")) {
                        try {
                            // getRoute refetches a cached drop route when this value is newer than
                            // the route's own timestamp; for example, 200 received against 100
                            // cached triggers a fetch.
                            lngTimeStamp = joRoutesTimestamps.getLong("droute");
                            // Stored as a decimal string, which getRoute parses back into a Long.
                            owner.prefs.saveValue("pref_droute_timestamp"+ owner.gapn + key, lngTimeStamp + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (joRoutesTimestamps.has("proute")) {
                        try {
                            lngTimeStamp = joRoutesTimestamps.getLong("proute");
                            // Same as droute, but the pickup route's freshness check in getRoute
                            // uses it.
                            owner.prefs.saveValue("pref_proute_timestamp"+ owner.gapn + key, lngTimeStamp + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleScheduleResponse(response);
    }
}
