package com.solravex.vtlib;

import com.solravex.api.CompletionListener;

/**
 * onComplete reports failure. onCompleteMessage stores the gapn under "pref_gapn" and the token
 * keyed by that gapn, and only then authenticates.
 */
final class AuthSuccessCallback implements CompletionListener {
    final String gapn;
    final String userId;
    final AuthenticationListener listener;

    AuthSuccessCallback(String gapn, String userId, AuthenticationListener listener) {
        this.gapn = gapn;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        // send authentication failure
        listener.onFailedToAuthenticate();
    }

    /**
     * pref_gapn is written before authenticating because AuthStatusCallback reads it to key the
     * user id and to clear the token.
     */
    @Override
    public void onCompleteMessage(String newToken) {
        // save the gapn
        // save the token
        VTLib.mAppPref.putString("pref_gapn", gapn);
        VTLib.mAppPref.putString("pref_connection_token" + gapn, newToken);
        // Attempt authentication
        VTLib.authenticateInternally(userId, newToken, listener);
    }
}
