/*
 * Adapts a Volley error callback to the connector's ResponseListener, handing on only the error's
 * text.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DriverLocationsErrorListener implements Response.ErrorListener {
  final SolraVexConnector client;
  final ResponseListener callback;

  DriverLocationsErrorListener(SolraVexConnector client, ResponseListener callback) {
    this.client = client;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // Only toString() reaches onError, so the caller gets text and not the VolleyError object.
    this.callback.onError(error.toString());
  }
}
