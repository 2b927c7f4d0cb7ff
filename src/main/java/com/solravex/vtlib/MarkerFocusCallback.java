/*
 * Ends a focus camera animation. On finish it zooms to the target at level 17 and schedules the
 * info window after delay ms. Both finish and cancel clear the manager's animating flag.
 */
package com.solravex.vtlib;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MarkerFocusCallback implements GoogleMap.CancelableCallback {
    final VehicleMarkersManager owner;
    final LatLng target;
    final long delay;

    MarkerFocusCallback(VehicleMarkersManager owner, LatLng target, long delay) {
        this.owner = owner;
        this.target = target;
        this.delay = delay;
    }

    @Override
    public void onCancel() {
        // Clearing the flag lets VehicleAnimator.enqueue start playback again.
        owner.animating = false;
    }

    @Override
    public void onFinish() {
        owner.map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 17));
        owner.animating = false;
        owner.handler.postDelayed(new InfoWindowRunnable(this), delay);
    }
}
