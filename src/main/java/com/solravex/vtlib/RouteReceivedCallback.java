/*
 * Reloads the selected vehicle's route when a route for it arrives. Items for other vehicles, or
 * items that arrive while nothing is selected, are ignored, and position is not used.
 */
package com.solravex.vtlib;

import com.solravex.api.ValueListener;

class RouteReceivedCallback implements ValueListener {
    final SetupDataListener listener;

    RouteReceivedCallback(SetupDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(String vehicleId, int position) {
        if (listener.activity.selectedVehicleId != null && listener.activity.selectedVehicleId.compareTo(vehicleId) == 0) {
            listener.activity.loadRouteForSelected();
        }
    }
}
