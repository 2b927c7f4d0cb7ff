/*
 * Callback delivering either a parsed JSON response or an error message.
 */
package com.solravex.api;

import org.json.JSONObject;

public interface ResponseListener {

	public abstract void onResponse(JSONObject response);

	public abstract void onError(String message);

}
