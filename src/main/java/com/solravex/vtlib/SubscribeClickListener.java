/*
 * Starts an alert subscription for the vehicles selected in the activity, behind a cancelable
 * progress dialog that the success and error listeners later close through dismissProgress.
 */
package com.solravex.vtlib;

import android.app.ProgressDialog;
import android.view.View;

class SubscribeClickListener implements View.OnClickListener {
    final SelectVehiclesActivity activity;

    SubscribeClickListener(SelectVehiclesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.PleaseWait), activity.getString(R.string.SubscribingForAlert), true);
        activity.progressDialog.setCancelable(true);
        String ids = activity.selectedIdsJson();

        // An empty JSON array means nothing is selected, so no request is sent and the dialog
        // closes before the activity finishes.
        if (!ids.equals("[]")) {
            VTLib.getSolraVex().subscribe(ids, new SubscribeSuccessListener(this), new SubscribeErrorListener(this));
        } else {
            activity.progressDialog.dismiss();
            activity.finish();
        }
    }
}
