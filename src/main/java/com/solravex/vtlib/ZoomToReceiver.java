/*
 * Handles a broadcast that carries a vehicle id in the "ZOOMTO" extra: it selects that vehicle's
 * spinner row and focuses its marker. A missing extra passes null to both calls.
 */
package com.solravex.vtlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ZoomToReceiver extends BroadcastReceiver {
    final VehicleTrackerActivity activity;

    ZoomToReceiver(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("ZOOMTO");
        Log.d("receiver", "Got message: " + message);
        activity.selectSpinnerById(message);
        activity.vehicleMarkers.focusVehicle(message);

    }
}
