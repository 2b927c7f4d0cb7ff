/*
 * Shows the user's last known location with a single "you are here" marker and animates the camera
 * there at zoom 15. Without a location yet, it asks the API connector to connect, which can lead
 * to location updates.
 */
package com.solravex.vtlib;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

class MyLocationClickListener implements View.OnClickListener {
    final VehicleTrackerActivity activity;

    MyLocationClickListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.defaultLocation != null) {
            // The marker is created once and reused afterwards, so repeated taps move it instead
            // of adding more markers.
            if (activity.lastMarker == null) {
                activity.lastMarker = activity.map.addMarker(new MarkerOptions()
                        .position(activity.defaultLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ride_seeker))
                        .title(activity.getString(R.string.YouAreHere)));
            }
            else {
                activity.lastMarker.setPosition(activity.defaultLocation);
            }
            activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(activity.defaultLocation, 15f));

        }
        else {
            // defaultLocation is filled by UserLocationListener, so a tap after updates arrive
            // shows the marker.
            activity.apiConnector.connect();
        }
    }
}
