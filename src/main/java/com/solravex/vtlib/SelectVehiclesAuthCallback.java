/*
 * Handles the result of requesting a connection token for the vehicle selection screen. On failure
 * it shows a network error dialog. A received token is stored under "pref_connection_token" plus
 * the activity's gapn and then passed to authenticate. The progress dialog is dismissed in both
 * cases.
 */
package com.solravex.vtlib;

import com.solravex.api.CompletionListener;
import com.solravex.ui.DialogHelper;

class SelectVehiclesAuthCallback implements CompletionListener {
    final SelectVehiclesActivity activity;

    SelectVehiclesAuthCallback(SelectVehiclesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        DialogHelper.showAlertDialog(activity, activity.getString(R.string.NetworkError), activity.getString(R.string.FailedToAuthenticate), 0, null);
        activity.dismissProgress();
    }

    @Override
    public void onCompleteMessage(String token) {
        activity.dismissProgress();
        // The token is stored under "pref_connection_token" plus the gapn before it is used to
        // authenticate.
        activity.appPrefs.putString("pref_connection_token" + activity.gapn, token);
        activity.authenticate(token);
    }
}
