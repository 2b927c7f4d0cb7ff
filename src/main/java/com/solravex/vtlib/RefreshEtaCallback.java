/*
 * Passes every ETA result straight to the activity and ignores vehicleId, unlike
 * ArrivalExitCallback, which checks the selection.
 */
package com.solravex.vtlib;

class RefreshEtaCallback implements EtaCallback {
    final VehicleTrackerActivity activity;

    RefreshEtaCallback(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEtaReady(String vehicleId, String stopId, long etaMillis) {
        activity.updateEta(stopId, etaMillis);
    }
}
