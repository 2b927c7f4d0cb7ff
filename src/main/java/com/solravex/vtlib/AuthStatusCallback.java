/*
 * Turns the three lifecycle callbacks of an authentication attempt into AuthenticationListener
 * results: onStart is success, onStop an invalid user, and onPause a failed attempt. Success and
 * failure both read the gapn saved under "pref_gapn" and use it as the suffix of the per-gapn
 * keys.
 */
package com.solravex.vtlib;

import com.solravex.api.LifecycleListener;

final class AuthStatusCallback implements LifecycleListener {
    final String userId;
    final AuthenticationListener listener;

    AuthStatusCallback(String userId, AuthenticationListener listener) {
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // authentication succeeded
        String savedGAPN = VTLib.mAppPref.getString("pref_gapn", "");
        // With no gapn saved, the success is neither stored nor reported.
        if (savedGAPN.length() > 0) {
            VTLib.mAppPref.putString("pref_user_id" + savedGAPN, userId);
            listener.onAuthenticationPassed();
        }
    }

    @Override
    public void onStop() {
        listener.onInvalidUser();
    }

    @Override
    public void onPause() {
        // clear the saved token
        String savedGAPN = VTLib.mAppPref.getString("pref_gapn", "");
        VTLib.mAppPref.putString("pref_connection_token" + savedGAPN, "");
        listener.onFailedToAuthenticate();
    }
}
