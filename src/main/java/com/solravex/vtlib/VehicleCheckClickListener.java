/*
 * Keeps the selection in step with a row's checkbox after each click. Checked shows the alert
 * settings button and records the driver id as true in selectedVehicles. Unchecked hides the
 * button and removes the id, which matches what the list adapter reads when it redraws rows.
 */
package com.solravex.vtlib;

import android.view.View;

import org.json.JSONException;

class VehicleCheckClickListener implements View.OnClickListener {
    final VehicleItemView row;
    final SelectVehiclesActivity activity;

    VehicleCheckClickListener(VehicleItemView row, SelectVehiclesActivity activity){
        this.row = row;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (row.checkBox.isChecked()) {
            row.alertButton.setVisibility(View.VISIBLE);
            try {
                row.activity.selectedVehicles.put(row.driverId, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            row.alertButton.setVisibility(View.GONE);
            row.activity.selectedVehicles.remove(row.driverId);
        }
    }
}
