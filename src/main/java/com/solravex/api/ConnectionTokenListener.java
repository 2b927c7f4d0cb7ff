/*
 * Completion callback used by loadConfig: it stores the received token in app preferences under a
 * gapn-suffixed key, then disconnects the connector returned by VTLib.getSolraVex.
 */
package com.solravex.api;

import com.solravex.vtlib.VTLib;

class ConnectionTokenListener implements CompletionListener {
    final SolraVexConnector owner;

    ConnectionTokenListener(SolraVexConnector connector) {
        owner = connector;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCompleteMessage(String token) {
        VTLib.getAppPref().putString("pref_connection_token"+ owner.gapn, token);
        VTLib.getSolraVex().disconnect();
    }
}
