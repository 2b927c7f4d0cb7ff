package com.solravex.vtlib;

/**
 * Forwards every ETA to the activity, whatever the vehicle.
 */
class LocationUpdateCallback implements EtaCallback {
    final VehicleTrackerActivity activity;

    LocationUpdateCallback(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEtaReady(String vehicleId, String stopId, long etaMillis) {
        activity.updateEta(stopId, etaMillis);
    }
}
