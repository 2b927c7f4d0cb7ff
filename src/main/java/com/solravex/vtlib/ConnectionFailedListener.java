/*
 * Receives connection failures from the Google API client and does nothing with them, so a failed
 * connection leaves the screen unchanged.
 */
package com.solravex.vtlib;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final VehicleTrackerActivity activity;

    ConnectionFailedListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
