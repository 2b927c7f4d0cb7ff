/*
 * Opens DriverProfileActivity for the selected vehicle, passing the vehicle's JSON text and, when
 * there is one, the marker tags' text as intent extras.
 */
package com.solravex.vtlib;

import android.content.Intent;
import android.view.View;

class DriverProfileClickListener implements View.OnClickListener {
    final VehicleTrackerActivity activity;

    DriverProfileClickListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks made while no vehicle is selected do nothing.
        if (activity.selectedVehicle != null) {
            // open driver profile activity
            Intent infoIntent = new Intent(activity, DriverProfileActivity.class);
            infoIntent.putExtra("ExtraPersonDetail", activity.selectedVehicle.toString());
            if (activity.markerTags != null) {
                // When markerTags is null the route extra is left out of the intent.
                infoIntent.putExtra("ExtraRouteDetail", activity.markerTags.toString());
            }
            activity.startActivity(infoIntent);
        }
    }
}
