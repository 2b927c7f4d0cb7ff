/*
 * Handles the driver location response. For each id also present in vehiclesById it reports the
 * old and new info, then rebuilds the list, refreshes the route button and adapter, hides the
 * connecting state, starts login listening, selects a vehicle and subscribes to updates. An error
 * shows a network alert and hides the connecting state.
 */
package com.solravex.vtlib;

import com.solravex.api.ResponseListener;
import com.solravex.ui.DialogHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class VehicleLocationDataListener implements ResponseListener {
    final VehicleTrackerActivity activity;

    VehicleLocationDataListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String reason) {
        DialogHelper.showAlertDialog(activity.activity, activity.getString(R.string.NetworkError), activity.getString(R.string.FailedToLocateVehicle), 0, null);
        activity.hideConnecting();
    }

    @Override
    public void onResponse(JSONObject result) {
        // merge the output into the known vehicles
        Iterator<String> iterKeys = result.keys();
        while (iterKeys.hasNext()) {
            String idx = iterKeys.next();
            try {
                JSONObject newInfo = result.getJSONObject(idx);
                // Ids missing from vehiclesById are skipped. A value that is not an object throws
                // JSONException, which skips only that key.
                if (activity.vehiclesById.has(idx)) {
                    JSONObject oldInfo = activity.vehiclesById.getJSONObject(idx);
                    activity.reportLocation(idx, oldInfo, newInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list, button and adapter are refreshed once, after all keys have been merged.
        activity.buildVehicleList();
        activity.updateRouteButton();
        activity.vehicleAdapter.notifyDataSetChanged();
        activity.hideConnecting();
        // The vehicle login listener is set only after the locate response has been merged.
        VTLib.getSolraVex().startLoginListening(activity.vehicleLoginListener);
        // With no earlier selection the first vehicle is chosen; otherwise the earlier id is
        // selected again.
        if (activity.selectedVehicleId == null) {
            activity.selectFirstVehicle();
        }
        else {
            activity.selectVehicleById(activity.selectedVehicleId);
        }
        activity.subscribeVehicles();
    }
}
