package com.solravex.vtlib;

import android.content.Intent;
import android.view.View;

class DropPointClickListener implements View.OnClickListener {
    final SetAlertsActivity activity;

    DropPointClickListener(SetAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent setdropIntent = new Intent(
                activity, StopSelectionActivity.class);
        setdropIntent.putExtra("ExtraDriverId", activity.driverId);
        setdropIntent.putExtra("ExtraRouteName", activity.routeName);
        // Drop sends route type 1 with request code 0. The pickup listener sends the reverse pair,
        // so either value tells the two apart.
        setdropIntent.putExtra("ExtraRouteType", 1);
        activity.startActivityForResult(setdropIntent, 0);
    }
}
