/*
 * Opens the alert settings screen for one row of the vehicle list. On a click it starts
 * SetAlertsActivity from the row's activity and passes the row's driver id and the route name text
 * the row currently shows.
 */
package com.solravex.vtlib;

import android.content.Intent;
import android.view.View;

class AlertSettingsClickListener implements View.OnClickListener {
    final VehicleItemView row;
    final SelectVehiclesActivity activity;

    AlertSettingsClickListener(VehicleItemView row, SelectVehiclesActivity activity){
        this.row = row;
        this.activity= activity;
    }

    @Override
    public void onClick(View v) {
        //show alert settings
        Intent setAlertIntent = new Intent(row.activity, SetAlertsActivity.class);
        setAlertIntent.putExtra("ExtraDriverId", row.driverId);
        setAlertIntent.putExtra("routename", row.routeNameView.getText().toString());
        row.activity.startActivity(setAlertIntent);
    }
}
