package com.solravex.vtlib;

import android.content.Intent;
import android.view.View;

class PickupStopClickListener implements View.OnClickListener {
    final SetAlertsActivity activity;

    PickupStopClickListener(SetAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent setpickupIntent = new Intent(
                activity, StopSelectionActivity.class);
        setpickupIntent.putExtra("ExtraDriverId", activity.driverId);
        setpickupIntent.putExtra("ExtraRouteName", activity.routeName);
        // Pickup sends route type 1 with request code 0. The drop listener sends the reverse pair,
        // so either value tells the two apart.
        setpickupIntent.putExtra("ExtraRouteType", 1);
        activity.startActivityForResult(setpickupIntent, 0);
    }
}
