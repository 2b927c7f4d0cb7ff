package com.solravex.vtlib;

import com.solravex.api.CompletionListener;

/**
 * onComplete reports failure. onCompleteMessage stores the user id under "pref_gapn" and the token
 * keyed by that id, and only then authenticates.
 */
final class AuthSuccessCallback implements CompletionListener {
    final String userId;
    final String username;
    final AuthenticationListener listener;

    AuthSuccessCallback(String userId, String username, AuthenticationListener listener) {
        this.userId = userId;
        this.username = username;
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
        // save the user id
        // save the token
        VTLib.mAppPref.putString("pref_gapn", userId);
        VTLib.mAppPref.putString("pref_connection_token" + userId, newToken);
        // Attempt authentication
        VTLib.authenticateInternally(username, newToken, listener);
    }
}
