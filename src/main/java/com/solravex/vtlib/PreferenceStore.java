/*
 * Thin wrapper over a private SharedPreferences file named by the AppIdentifier string resource.
 * Each put commits synchronously, so it blocks until the write finishes, and getters return the
 * given default when a key is absent.
 */
package com.solravex.vtlib;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore
{

    private SharedPreferences prefs;
    /**
     * Holds the editor of the latest put; each put creates a fresh one.
     */
    SharedPreferences.Editor editor;

    public PreferenceStore(Context cnx)
    {
        prefs = cnx.getSharedPreferences(cnx.getString(R.string.AppIdentifier),
                Context.MODE_PRIVATE);
    }

    public void putString(String propName, String value)
    {
        editor = prefs.edit();
        editor.putString(propName, value);
        editor.commit();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public boolean getBoolean(String propName, boolean defaultValue)
    {
        return prefs.getBoolean(propName, defaultValue);
    }

    public String getString(String propName, String defaultValue)
    {
        return prefs.getString(propName, defaultValue);
    }

    public void putBoolean(String propName, boolean value)
    {
        editor = prefs.edit();
        editor.putBoolean(propName, value);
        editor.commit();
    }
}
