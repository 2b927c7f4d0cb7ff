package com.solravex.vtlib;

import com.solravex.api.CompletionListener;

/**
 * Stores a refreshed token for one gapn. A failed refresh keeps the old value.
 */
final class TokenSaveCallback implements CompletionListener {
    final String gapn;

    TokenSaveCallback(String gapn) {
        this.gapn = gapn;
    }

    @Override
    public void onComplete() {
        // Nothing to do on failure
    }

    @Override
    public void onCompleteMessage(String message) {
        // Save the token
        VTLib.mAppPref.putString("pref_connection_token" + gapn, message);
    }
}
