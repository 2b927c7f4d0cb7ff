package com.solravex.vtlib;

import com.solravex.api.CompletionListener;

/**
 * Stores a refreshed token for one user. A failed refresh keeps the old value.
 */
final class TokenSaveCallback implements CompletionListener {
    final String userId;

    TokenSaveCallback(String userId) {
        this.userId = userId;
    }

    @Override
    public void onComplete() {
        // Nothing to do on failure
    }

    @Override
    public void onCompleteMessage(String message) {
        // Save the token
        VTLib.mAppPref.putString("pref_connection_token" + userId, message);
    }
}
