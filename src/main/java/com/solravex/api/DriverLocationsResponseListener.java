/*
 * Adapts a raw Volley success callback to the connector's ResponseListener: the untyped response
 * is cast to a JSONObject and passed to onResponse.
 */
package com.solravex.api;

import com.android.volley.Response;

import org.json.JSONObject;

class DriverLocationsResponseListener implements Response.Listener {
  final SolraVexConnector client;
  final ResponseListener callback;
  DriverLocationsResponseListener(SolraVexConnector client, ResponseListener callback) {
    this.client = client;
    this.callback = callback;
  }
  public void handleResponse(JSONObject response) {
    this.callback.onResponse(response);
  }

  @Override
  public void onResponse(Object response) {
    // The cast throws ClassCastException if the request delivers anything but a JSONObject.
    this.handleResponse((JSONObject) response);
  }
}
