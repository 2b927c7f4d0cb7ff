/*
 * Sends a heartbeat through AlertManager, then reposts itself on the manager's handler every 4
 * minutes (240000 ms) for as long as pending stays true.
 */
package com.solravex.vtlib;

class PollingRunnable implements Runnable {

    final AlertManager owner;

    PollingRunnable(AlertManager alertManager) {
        owner = alertManager;
    }

    @Override
    public void run() {

        owner.sendHeartbeat();

        if (owner.pending) {
            owner.handler.postDelayed(this, 4 * 60 * 1000);
        }
    }

}
