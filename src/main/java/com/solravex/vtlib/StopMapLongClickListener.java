/*
 * Opens the map type dialog when the stop selection map is long-pressed; the pressed position is
 * not used.
 */
package com.solravex.vtlib;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class StopMapLongClickListener implements GoogleMap.OnMapLongClickListener {
    final StopSelectionActivity activity;

    StopMapLongClickListener(StopSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLongClick(LatLng position) {
        activity.showMapTypeDialog();
    }
}
