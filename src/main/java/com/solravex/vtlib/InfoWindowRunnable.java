/*
 * Posted later on the handler; it opens the info window of whatever marker is selected when it
 * runs.
 */
package com.solravex.vtlib;

class InfoWindowRunnable implements Runnable {
    final MarkerFocusCallback callback;

    InfoWindowRunnable(MarkerFocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.selectedMarker.showInfoWindow();
    }
}
