/*
 * Error callback for the DCnf request from fetchDeviceConfig; it does nothing, so the cached alert
 * schedules and route timestamps keep their previous values.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DeviceConfigErrorListener implements Response.ErrorListener {
    final SolraVexConnector owner;

    DeviceConfigErrorListener(SolraVexConnector connector) {
        owner = connector;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
