/*
 * Pulls the "token" string from a JSON response and passes it to the connector's
 * configCallback.onCompleteMessage. A missing token instead triggers onComplete(), the same signal
 * TokenErrorListener sends when the request itself fails.
 */
package com.solravex.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TokenResponseListener implements Response.Listener {
  final SolraVexConnector client;
  TokenResponseListener(SolraVexConnector client) {
    this.client = client;
  }
  public void handleResponse(JSONObject response) {
    try {
      String token = response.getString("token");
      if (client.configCallback != null) {
        client.configCallback.onCompleteMessage(token);
      }
    } catch (JSONException e) {
      if (client.configCallback != null) {
        client.configCallback.onComplete();
      }
      e.printStackTrace();
    }
  }

  @Override
  public void onResponse(Object response) {
    // The request must deliver a JSONObject, or this cast throws.
    this.handleResponse((JSONObject) response);
  }
}
