/*
 * One frame of a vehicle marker's move. It moves the marker and its accuracy circle, drives the
 * camera for the selected marker, and reposts itself every 50 ms until the interpolation reaches
 * 1. It then settles the step and lets VehicleAnimator play the next one.
 */
package com.solravex.vtlib;

import android.os.SystemClock;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class MoveAnimation extends PositionAnimation {
    final VehicleAnimator animator;

    MoveAnimation(VehicleAnimator animator) {
        super();
        this.animator = animator;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - this.timestamp;
        float t = this.interpolator.getInterpolation((float) elapsed / (float) getDuration());

        // t weights startPosition, so t=0 is at endPosition and t=1 at startPosition.
        // VehicleAnimator stores the old location as endPosition, so the marker travels from old
        // to new.
        double lng = t * startPosition.longitude + (1 - t) * endPosition.longitude;
        double lat = t * startPosition.latitude + (1 - t) * endPosition.latitude;
        LatLng position = new LatLng(lat, lng);

        animator.vehicleMarker.setPosition(position);
        animator.accuracyCircle.setCenter(position);
        if (this.animator.vehicleMarker.equals(this.animator.owner.selectedMarker)) {
            //move the camera
            if (this.animator.owner.cameraMoveReason != 1) {
                //adjust the zoom towards 15.5
                float zoom = t * 15.5f + (1 - t) * this.zoom;
                // Example: starting zoom 12 at t=0.5 gives 0.5×15.5+0.5×12 = 13.75. When
                // cameraMoveReason is 1 the camera is left alone.
                this.animator.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
            }
            this.animator.owner.updateInfo(this.animator.step);
        }
        if (t < 1.0) {
            this.animator.handler.postDelayed(this, 50);
        }
        else {
            // The final frame pins the marker to the new location, records the step's "t", drops
            // the finished step and starts the next one.
            this.animator.vehicleMarker.setPosition(startPosition);
            lastTimestamp = (Long) this.animator.step.get("t");
            this.animator.pendingSteps.remove(0);
            this.animator.playAnimation();
        }
    }
}
