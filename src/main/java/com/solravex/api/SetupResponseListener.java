/*
 * Success callback for fetchSetupData: it caches the setup JSON and its timestamp under
 * gapn-suffixed keys, then delivers the JSON text to the setup callback.
 */
package com.solravex.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SetupResponseListener implements Response.Listener<JSONObject> {
    final SolraVexConnector owner;

    SetupResponseListener(SolraVexConnector connector) {
        owner = connector;
    }

    public void handleSetupResponse(JSONObject joSetupData) {
        long versiontimestamp = 0;
        try {
            // A missing timestamp leaves 0, and 0 is still saved; handleUpdate then treats any
            // nonzero pushed timestamp as different and fetches again.
            versiontimestamp = joSetupData.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A response without buses is neither cached nor delivered, and no failure is reported.
        if (joSetupData.has("buses")) {
            owner.prefs.saveValue("pref_setup_data_timestamp"+ owner.gapn, versiontimestamp + "");
            owner.prefs.saveValue("pref_setup_data"+ owner.gapn, joSetupData.toString());
            if (owner.setupCallback != null)
                owner.setupCallback.onDataLoaded(joSetupData.toString());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleSetupResponse(response);
    }
}
