/*
 * Handles a click by saving the activity's vehicle selection, then finishing that activity.
 */
package com.solravex.vtlib;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
    final SelectVehiclesActivity activity;

    DoneClickListener(SelectVehiclesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveSelection();
        activity.finish();
    }
}
