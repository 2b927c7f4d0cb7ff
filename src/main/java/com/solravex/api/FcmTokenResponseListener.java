/*
 * Success callback for submitFcmToken: it records which token the server accepted for this group,
 * so startFirebase can skip sending it again.
 */
package com.solravex.api;

import android.util.Log;

import com.android.volley.Response;
import com.solravex.vtlib.VTLib;

import org.json.JSONObject;

class FcmTokenResponseListener implements Response.Listener<JSONObject> {
    final SolraVexConnector owner;
    final String fcmToken;

    FcmTokenResponseListener(SolraVexConnector connector, String token) {
        owner = connector;
        fcmToken = token;
    }

    public void handleFcmTokenResponse(JSONObject result) {
        // The key ends in gapn, so each group tracks its own sent token; startFirebase compares
        // this value with the global pref_fcm_token to decide whether to resend.
        VTLib.getAppPref().putString("pref_fcm_token"+ owner.gapn, fcmToken);
        Log.v("SolraVexConnector", "FCM_TOKEN sent to server");
    }

    @Override
    public void onResponse(JSONObject response) {
        handleFcmTokenResponse(response);
    }
}
