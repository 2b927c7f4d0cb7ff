package com.solravex.vtlib;

import android.content.Intent;
import android.view.View;

class DropStopClickListener implements View.OnClickListener {
    final SetAlertsActivity activity;

    DropStopClickListener(SetAlertsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent setdropIntent = new Intent(
                activity, StopSelectionActivity.class);

        setdropIntent.putExtra("ExtraDriverId", activity.driverId);
        setdropIntent.putExtra("ExtraRouteName", activity.routeName);
        // Drop sends route type 0 with request code 1, the reverse of the pickup listener's pair.
        setdropIntent.putExtra("ExtraRouteType", 0);
        activity.startActivityForResult(setdropIntent, 1);
    }
}
