/*
 * Keeps the latest device location in the activity's defaultLocation, which the my-location button
 * reads. Each update replaces the previous one, and nothing on the map changes here.
 */
package com.solravex.vtlib;

import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;

class UserLocationListener implements LocationListener {
    final VehicleTrackerActivity activity;

    UserLocationListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        activity.defaultLocation = new LatLng(location.getLatitude(), location.getLongitude());
    }
}
