/*
 * Turns lifecycle callbacks into UI steps of the sign-in flow. onStart swaps the progress view for
 * a loading state and starts setup, which is answered by SetupDataListener. onStop shows an
 * authentication warning, and onPause shows a network error and clears the stored token.
 */
package com.solravex.vtlib;

import com.solravex.api.LifecycleListener;
import com.solravex.ui.DialogHelper;

class AuthStateListener implements LifecycleListener {
    final VehicleTrackerActivity activity;

    AuthStateListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.dismissProgress();
        activity.showConnecting(R.string.Loading);
        VTLib.getSolraVex().startSetup(activity.setupDataListener);

    }

    @Override
    public void onStop() {
        DialogHelper.showAlertDialog(activity, activity.getString(R.string.Warning), activity.getString(R.string.AuthenticationFailed), 0, null);
        activity.dismissProgress();
    }

    @Override
    public void onPause() {
        DialogHelper.showAlertDialog(activity, activity.getString(R.string.NetworkError), activity.getString(R.string.FailedToAuthenticate), 0, null);
        // The key is the same per-gapnId key that TokenSaver writes, so storing an empty string
        // clears the saved token.
        activity.preferences.putString("pref_connection_token" + activity.gapnId, "");
        activity.dismissProgress();
    }
}
