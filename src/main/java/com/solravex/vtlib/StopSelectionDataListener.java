/*
 * When route data arrives, ignores its payload and status and reads the route for the activity's
 * driver and route type from the library, then moves the camera and draws the route.
 */
package com.solravex.vtlib;

import com.solravex.api.ValueListener;

class StopSelectionDataListener implements ValueListener {
    final StopSelectionActivity activity;

    StopSelectionDataListener(StopSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItem(String data,int status) {
        activity.pathNodes = VTLib.getSolraVex().getRoute(activity.driverId, activity.routeType);
        activity.moveCameraToStart();
        activity.drawRoute();
    }
}
