/*
 * A marker tap selects the vehicle that the markers manager maps the marker to. Returning false
 * lets the map also run its default tap handling.
 */
package com.solravex.vtlib;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MapMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final VehicleTrackerActivity activity;

    MapMarkerClickListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String selectedId = activity.vehicleMarkers.selectMarker(marker);
        activity.selectVehicleById(selectedId);
        return false;
    }
}
