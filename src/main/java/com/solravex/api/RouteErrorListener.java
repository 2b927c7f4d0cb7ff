/*
 * Error callback for fetchRoute; it does nothing, so no route is cached and the next getRoute call
 * requests it again.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RouteErrorListener implements Response.ErrorListener {
    final SolraVexConnector owner;

    RouteErrorListener(SolraVexConnector connector) {
        owner = connector;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
