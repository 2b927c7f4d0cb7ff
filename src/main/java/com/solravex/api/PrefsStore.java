/*
 * Wraps a private SharedPreferences file named "SolraVex" plus the AppIdentifier string resource,
 * and saves and loads string values by key.
 */
package com.solravex.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.solravex.vtlib.R;

public class PrefsStore {
	SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	
	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences(
				"SolraVex" + context.getString(R.string.AppIdentifier), Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously on the calling thread, and its success result is discarded.
	 */
	public void saveValue(String key, String value) {
		editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String loadValue(String key,String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

}
