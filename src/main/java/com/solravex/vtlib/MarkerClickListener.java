/*
 * Makes a tapped stop marker the current selection in StopSelectionActivity: the marker itself,
 * its index from markerIndexes, and its title as the stop name.
 */
package com.solravex.vtlib;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final StopSelectionActivity activity;

    MarkerClickListener(StopSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        activity.selectedMarker = marker;
        activity.selectedIndex = (Integer) activity.markerIndexes.get(marker);
        activity.selectedStopName = marker.getTitle();
        // Returning false lets the map's default marker-click handling still run.
        return false;
    }
}
