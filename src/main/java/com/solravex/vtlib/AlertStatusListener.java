package com.solravex.vtlib;

import com.solravex.api.StatusListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the setup data's buses in AlertManager.busesById, keyed by vehicle id, so that an alert
 * can name its vehicle's route.
 */
class AlertStatusListener implements StatusListener {
    final AlertManager owner;

    AlertStatusListener(AlertManager alertManager) {
        owner = alertManager;
    }

    @Override
    public void onDataLoaded(String data) {
        try {
            JSONArray buses = new JSONObject(data).getJSONArray("buses");
            JSONObject busesById = new JSONObject();
            for (int i = 0; i < buses.length(); i++) {
                JSONObject bus = buses.getJSONObject(i);
                busesById.put(bus.getString("id"), bus);
            }
            owner.busesById = busesById;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataFailed(String message) {
    }
}
