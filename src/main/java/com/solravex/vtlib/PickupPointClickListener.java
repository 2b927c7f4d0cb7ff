/*
 * Opens the stop selection screen to choose a pickup point, passing the alert screen's driver id
 * and route name, and waits for its result.
 */
package com.solravex.vtlib;

import android.content.Intent;
import android.view.View;

class PickupPointClickListener implements View.OnClickListener {
    final SetAlertsActivity activity;

    PickupPointClickListener(SetAlertsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent setpickupIntent = new Intent(
                activity, StopSelectionActivity.class);

        // Both extras are read from the activity at click time, so they carry the values current
        // when the user taps.
        setpickupIntent.putExtra("ExtraDriverId", activity.driverId);
        setpickupIntent.putExtra("ExtraRouteName", activity.routeName);
        // Pickup sends route type 0 with request code 1, the reverse of the drop listener's pair.
        setpickupIntent.putExtra("ExtraRouteType", 0);
        // The result returns with request code 1, which lets the caller tell it apart from a drop
        // choice.
        activity.startActivityForResult(setpickupIntent, 1);
    }
}
