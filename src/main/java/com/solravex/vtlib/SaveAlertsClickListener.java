/*
 * Saves the alert settings and then closes the activity, so the settings are written before the
 * screen goes away.
 */
package com.solravex.vtlib;

import android.view.View;

class SaveAlertsClickListener implements View.OnClickListener {
    final SetAlertsActivity activity;

    SaveAlertsClickListener(SetAlertsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAlertSettings();
        activity.finish();
    }
}
