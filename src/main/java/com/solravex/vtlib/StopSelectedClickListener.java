/*
 * Returns the chosen stop to the activity that started stop selection, as a stop name and a stop
 * id with RESULT_OK, and then closes the screen.
 */
package com.solravex.vtlib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class StopSelectedClickListener implements View.OnClickListener {
    final StopSelectionActivity activity;

    StopSelectedClickListener(StopSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent extra = new Intent();
        extra.putExtra("exrta_stop_name", activity.selectedStopName);

        String stopId = null;
        // Route type 1 gives a "d" prefix and any other type gives "p"; index 3 on route type 1
        // yields "d3".
        if (activity.routeType == 1) {
            stopId = "d" + activity.selectedIndex;
        } else {
            stopId = "p" + activity.selectedIndex;
        }
        if (stopId != null) {
            extra.putExtra("exrta_stop_id", stopId);
        }
        activity.setResult(Activity.RESULT_OK, extra);
        activity.finish();
    }
}
