package com.solravex.vtlib;

import com.solravex.api.ToggleListener;

import org.json.JSONException;

class VehicleLoginListener implements ToggleListener {
    final VehicleTrackerActivity activity;

    VehicleLoginListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(String routeId, boolean isVisible) {
        // Toggles for routes not in autoSelectedVehicles are ignored. activeVehicles picks the
        // green or black car icon in the list, so the adapter is refreshed after each change.
        if (activity.autoSelectedVehicles.containsKey(routeId)) {
            activity.vehicleMarkers.setMarkerVisible(routeId, isVisible);
            if (isVisible) {
                try {
                    activity.activeVehicles.put(routeId, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                activity.activeVehicles.remove(routeId);
            }
            activity.vehicleAdapter.notifyDataSetChanged();
            activity.updateRouteButton();
        }
    }
}
