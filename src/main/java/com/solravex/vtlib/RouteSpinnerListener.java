/*
 * Choosing a spinner row selects the vehicle at that index in the activity. An empty selection is
 * only logged.
 */
package com.solravex.vtlib;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class RouteSpinnerListener implements AdapterView.OnItemSelectedListener {
    final VehicleTrackerActivity activity;

    RouteSpinnerListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        activity.selectVehicle(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Log.v("VehicleTrackerActivity", "onNothingSelected");
    }
}
