package com.solravex.vtlib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solravex.api.PrefsStore;
import com.solravex.api.StatusListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the text and detail for a route alert from its JSON, and holds the two heartbeat
 * broadcast intents used by sendHeartbeat.
 */
public class AlertManager {

    Handler handler = new Handler();
    protected Context context;
    JSONObject busesById = new JSONObject();

    PrefsStore connectorPrefs;
    PreferenceStore appPref;

    public AlertManager(Context context) {
        this.context = context;
        gtalkHeartbeatIntent = new Intent("com.google.android.intent.action.GTALK_HEARTBEAT");
        mcsHeartbeatIntent = new Intent("com.google.android.intent.action.MCS_HEARTBEAT");
        pickupLabel = this.context.getString(R.string.PickupBus);
        dropLabel = this.context.getString(R.string.DropBus);

        connectorPrefs = new PrefsStore(this.context);
        appPref = VTLib.getAppPref();
    }

    private StatusListener solravexListener = new AlertStatusListener(this);
    private Runnable heartbeatTask = new PollingRunnable(this);
    String savedGapn;
    boolean pending;
    /**
     * Every call sends both the GTALK and the MCS heartbeat broadcasts.
     */
    final void sendHeartbeat() {
        Log.v("AlertManager", "sending heart beat to keep gcm alive");
        context.sendBroadcast(gtalkHeartbeatIntent);
        context.sendBroadcast(mcsHeartbeatIntent);
    }

    protected Intent gtalkHeartbeatIntent;
    protected Intent mcsHeartbeatIntent;

    private String alertText;
    private String alertDetail;

    private String pickupLabel;
    private String dropLabel;

    public String getAlertText() {return alertText;}

    /**
     * A missing key, or a value that getString rejects, leaves that field null.
     */
    public void parseAlert(JSONObject info) {
        String driverId = null;
        String dateTime = null;
        String tripType = null;
        String status = null;
        String alertName = null;

        if (info.has("deid")){
            try {
                driverId = info.getString("deid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (info.has("name")) {
            try {
                alertName = info.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (info.has("time")){
            try{
                dateTime = info.getString("time");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        if (info.has("route")){
            try{
                tripType = info.getString("route");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        if (info.has("fil")){
            try{
                status = info.getString("fil");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        // alertText is cleared first, so an alert without deid, route or fil leaves no title to
        // post instead of the previous alert's.
        alertText = null;
        if (driverId == null || tripType == null || status == null) return;
        // The gapn and the buses are read as the library stored them last, which may be after this
        // manager was made (at a new install's first start, say).
        savedGapn = appPref.getString("pref_gapn", "");
        solravexListener.onDataLoaded(connectorPrefs.loadValue("pref_setup_data" + savedGapn, ""));
        RouteAlertSettings alertSettings = new RouteAlertSettings(this, driverId, tripType, status);

        if (alertSettings != null) {
            // Only route "d" or "p" sets alertText. Any other value leaves it null, while
            // detail and active are still updated.
            if (tripType.compareTo("d") == 0) {
                alertText = dropLabel + " " + alertSettings.getRouteName() + " " + alertSettings.getStatusPhrase();
            } else if (tripType.compareTo("p") == 0) {
                alertText = pickupLabel + " " + alertSettings.getRouteName() + " " +  alertSettings.getStatusPhrase();
            }
            // An alert type turned off in the alert settings leaves no title.
            if (!alertSettings.isTurnedOn())
                alertText = null;

            // The detail is the alert name, with " at " and the time appended when "time" is
            // present; without a name it is "at" and the time.
            alertDetail = alertName;
            if (dateTime != null) {
                alertDetail = (alertName == null ? "" : alertName + " ") + "at " + dateTime;
            }
            // isActive reports the route's sound setting.
            active = alertSettings.isSoundEnabled();
        }


    }

    public String getAlertDetail() {
        return alertDetail;
    }

    public boolean isActive() {
        return active;
    }

    private boolean active;
}
