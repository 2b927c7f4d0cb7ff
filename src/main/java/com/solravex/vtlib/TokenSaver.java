/*
 * Stores the token from a completion message under a preference key suffixed with gapnId. A plain
 * onComplete stores nothing.
 */
package com.solravex.vtlib;

import com.solravex.api.CompletionListener;

class TokenSaver implements CompletionListener {
    final VehicleTrackerActivity activity;

    TokenSaver(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCompleteMessage(String token) {
        activity.preferences.putString("pref_connection_token" + activity.gapnId, token);
    }
}
