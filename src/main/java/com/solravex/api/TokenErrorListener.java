/*
 * Reports a failed token request by calling the connector's configCallback.onComplete() with no
 * message; nothing happens when no callback is set.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TokenErrorListener implements Response.ErrorListener {
  final SolraVexConnector client;
  TokenErrorListener(SolraVexConnector client) {
    this.client = client;
  }
  @Override
  public void onErrorResponse(VolleyError error) {
    if (client.configCallback != null) {
      client.configCallback.onComplete();
    }
  }
}
