/*
 * Error callback for fetchSetupData: if startSetup has registered a setup callback, it passes the
 * Volley error message, which may be null, to onDataFailed.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SetupErrorListener implements Response.ErrorListener {
    final SolraVexConnector owner;

    SetupErrorListener(SolraVexConnector connector) {
        owner = connector;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (owner.setupCallback != null)
            owner.setupCallback.onDataFailed(volleyError.getMessage());
    }
}
