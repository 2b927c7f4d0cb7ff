/*
 * Error callback for fetchReport: it reports the failure to the caller's listener through
 * onVehicleRemoved with the Volley error message, which may be null.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solravex.vtlib.VehicleUpdateListener;

class ReportErrorListener implements Response.ErrorListener {
    final SolraVexConnector owner;
    final VehicleUpdateListener listener;

    ReportErrorListener(SolraVexConnector connector, VehicleUpdateListener eventsListener) {
        owner = connector;
        listener = eventsListener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        listener.onVehicleRemoved(volleyError.getMessage());
    }
}
