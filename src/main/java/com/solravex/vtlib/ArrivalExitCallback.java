/*
 * Passes an ETA result on to the activity's ETA display, but only when it belongs to the vehicle
 * that is selected at the moment the result arrives.
 */
package com.solravex.vtlib;

class ArrivalExitCallback implements EtaCallback {
    final ArrivalExitListener listener;

    ArrivalExitCallback(ArrivalExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEtaReady(String vehicleId, String stopKey, long etaMillis) {
        // With no selection (null) the result is dropped.
        if (listener.activity.selectedVehicleId != null && vehicleId.compareTo(listener.activity.selectedVehicleId) == 0) {
            listener.activity.updateEta(stopKey, etaMillis);
        }
    }
}
