/*
 * After fetchUserInfo, decides whether a non-admin user may connect: either startFirebase runs or
 * connectionCallback.onStop is called.
 */
package com.solravex.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UserTypeResponseListener implements Response.Listener<JSONObject> {
    final SolraVexConnector owner;

    UserTypeResponseListener(SolraVexConnector connector) {
        owner = connector;
    }

    public void handleUserTypeResponse(JSONObject jsonObject) {
        int nType = 0;
        boolean blnActive = false;
        try {
            nType = jsonObject.getInt("usertype");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            blnActive = jsonObject.getBoolean("abct");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stops only when abct is false and usertype is below 1. Missing fields default to false
        // and 0, so an empty response stops, while usertype 1 alone or abct true alone starts
        // Firebase.
        if (!blnActive && nType < 1) {
            owner.connectionCallback.onStop();
        }
        else
            owner.startFirebase();
    }

    @Override
    public void onResponse(JSONObject response) {
        handleUserTypeResponse(response);
    }
}
