package com.solravex.vtlib;

import android.app.ProgressDialog;

import com.solravex.api.LifecycleListener;
import com.solravex.ui.DialogHelper;

class SelectVehiclesStateCallback implements LifecycleListener {
        final SelectVehiclesActivity activity;

        SelectVehiclesStateCallback(SelectVehiclesActivity activity){
            this.activity = activity;
        }

        @Override
        public void onStart() {
            // Any earlier dialog is closed first so that only one is held. The new one cannot be
            // cancelled while startSetup runs.
            activity.dismissProgress();
            activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.PleaseWait), activity.getString(R.string.Loading), true);
            activity.progressDialog.setCancelable(false);
            VTLib.getSolraVex().startSetup(activity.resultCallback);
        }

        @Override
        public void onStop() {
            // Reports the authentication failure but keeps the stored token.
            DialogHelper.showAlertDialog(activity, activity.getString(R.string.Warning), activity.getString(R.string.AuthenticationFailed), 0, null);
            activity.dismissProgress();
        }

        @Override
        public void onPause() {
            DialogHelper.showAlertDialog(activity, activity.getString(R.string.NetworkError), activity.getString(R.string.FailedToAuthenticate), 0, null);
            // On a network failure the stored token for this gapn is emptied.
            activity.appPrefs.putString("pref_connection_token" + activity.gapn, "");
            activity.dismissProgress();
        }
}
