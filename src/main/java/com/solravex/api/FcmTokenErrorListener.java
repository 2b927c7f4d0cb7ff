/*
 * Error callback for submitFcmToken's request; it does nothing, so the per-gapn token stays unset
 * and the next startFirebase submits the token again.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FcmTokenErrorListener implements Response.ErrorListener {
    final SolraVexConnector owner;

    FcmTokenErrorListener(SolraVexConnector connector) {
        owner = connector;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
