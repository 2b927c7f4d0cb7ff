/*
 * Once the Google API client connects, starts location updates if fine location is granted;
 * otherwise it asks for fine and coarse location.
 */
package com.solravex.vtlib;

import android.Manifest;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final VehicleTrackerActivity activity;

    LocationConnectionCallbacks(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (activity.permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            activity.apiConnector.requestUpdates();
        } else {
            String[] permissions = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION

            };
            // On this path only permission is requested (request code 200); no location updates
            // are requested here.
            activity.permissionHelper.requestPermissions(permissions, 200);
        }
    }

    /**
     * Suspension is ignored.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }
}
