/*
 * Continues startup once setup data arrives. It parses the vehicle list, hands vehicle info to the
 * markers, shows the locating state, requests driver locations (answered by
 * VehicleLocationDataListener) and installs the route callback. On failure it hides the connecting
 * state and shows a warning.
 */
package com.solravex.vtlib;

import android.util.Log;

import com.solravex.api.StatusListener;
import com.solravex.ui.DialogHelper;

class SetupDataListener implements StatusListener {
    final VehicleTrackerActivity activity;

    SetupDataListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(final String result) {
        Log.v("VehicleTrackerActivity", "onSetupDataRecieved " + result);
        activity.parseVehicles(result);
        activity.vehicleMarkers.setVehicleInfo(activity.vehiclesById);
        activity.showConnecting(R.string.Locating);
        VTLib.getSolraVex().fetchDriverLocations(activity.locationDataListener);
        VTLib.getSolraVex().setRouteListener(new RouteReceivedCallback(this));
    }

    @Override
    public void onDataFailed(String reason) {
        activity.hideConnecting();
        DialogHelper.showAlertDialog(activity.activity, activity.getString(R.string.Warning), activity.getString(R.string.FailedToRetreiveVehicleList), 0, null);
    }
}
