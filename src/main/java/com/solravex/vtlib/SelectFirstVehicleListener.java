/*
 * On click, makes the first entry of the vehicles array the selected vehicle and selects it by its
 * "id". An empty array or an entry without "id" throws JSONException, which is only printed.
 */
package com.solravex.vtlib;

import android.view.View;

import org.json.JSONException;

class SelectFirstVehicleListener implements View.OnClickListener {
    final VehicleTrackerActivity activity;

    SelectFirstVehicleListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // select the first vehicle in the list
        try {
            activity.selectedVehicle = activity.vehicles.getJSONObject(0);
            String id = activity.selectedVehicle.getString("id");
            activity.selectVehicleById(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
