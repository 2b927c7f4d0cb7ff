/*
 * Records the reason code of each camera move that starts on the map in the manager's
 * cameraMoveReason field.
 */
package com.solravex.vtlib;

import com.google.android.gms.maps.GoogleMap;

class CameraMoveListener implements GoogleMap.OnCameraMoveStartedListener {
    final VehicleMarkersManager manager;

    CameraMoveListener(VehicleMarkersManager manager){
        this.manager = manager;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        manager.cameraMoveReason = reason;
    }
}
