/*
 * Error callback for fetchUserInfo in initializeConnection; a failed user check calls onPause, and
 * Firebase is not started.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UserTypeErrorListener implements Response.ErrorListener {
    final SolraVexConnector owner;

    UserTypeErrorListener(SolraVexConnector connector) {

        owner = connector;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.connectionCallback.onPause();
    }
}
