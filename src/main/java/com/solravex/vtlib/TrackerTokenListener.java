/*
 * Handles the reply to VehicleTrackerActivity's connection-token request: a bare onComplete shows
 * a failed-authentication alert, while onCompleteMessage saves the key and authenticates with it;
 * both dismiss the activity's progress.
 */
package com.solravex.vtlib;

import com.solravex.api.CompletionListener;
import com.solravex.ui.DialogHelper;

class TrackerTokenListener implements CompletionListener {
    final VehicleTrackerActivity activity;

    TrackerTokenListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        DialogHelper.showAlertDialog(activity, activity.getString(R.string.NetworkError), activity.getString(R.string.FailedToAuthenticate), 0, null);
        activity.dismissProgress();
    }

    @Override
    public void onCompleteMessage(String authKey) {
        // store the auth token
        activity.dismissProgress();

        // The key ends with gapnId, so each group id keeps its own token.
        activity.preferences.putString("pref_connection_token" + activity.gapnId, authKey);
        activity.authenticate(authKey);
    }
}
