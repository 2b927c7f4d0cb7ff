/*
 * A long press anywhere on the map asks the activity to show its map type dialog; the pressed
 * point itself is not used.
 */
package com.solravex.vtlib;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class TrackerMapLongClickListener implements GoogleMap.OnMapLongClickListener {
    final VehicleTrackerActivity activity;

    TrackerMapLongClickListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLongClick(LatLng point) {
        activity.showMapTypeDialog();
    }
}
