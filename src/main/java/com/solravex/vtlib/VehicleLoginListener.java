package com.solravex.vtlib;

import com.solravex.api.ToggleListener;

import org.json.JSONException;

class VehicleLoginListener implements ToggleListener {
    final VehicleTrackerActivity activity;

    VehicleLoginListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(String vehicleId, boolean isVisible) {
        // Toggles for vehicles not in autoSelectedVehicles are ignored. activeVehicles picks the
        // green or black car icon in the list, so the adapter is refreshed after each change.
        if (activity.autoSelectedVehicles.containsKey(vehicleId)) {
            activity.vehicleMarkers.setMarkerVisible(vehicleId, isVisible);
            if (isVisible) {
                try {
                    activity.activeVehicles.put(vehicleId, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                activity.activeVehicles.remove(vehicleId);
            }
            activity.vehicleAdapter.notifyDataSetChanged();
            activity.updateRouteButton();
        }
    }
}
