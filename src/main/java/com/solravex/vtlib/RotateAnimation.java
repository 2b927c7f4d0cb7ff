/*
 * Rotates the vehicle marker from fromRotation to toRotation over duration, reposting every 20 ms.
 */
package com.solravex.vtlib;

import android.os.SystemClock;

class RotateAnimation extends RotationAnimation {
    final VehicleAnimator animator;

    RotateAnimation(VehicleAnimator animator) {
        super();
        this.animator = animator;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - this.startTime;
        float t = this.interpolator.getInterpolation((float) elapsed / (float) this.duration);
        // Example: from 0 to 90 at t=0.25 gives 22.5 degrees.
        float rot = t * this.toRotation + (1 - t) * this.fromRotation;
        this.animator.vehicleMarker.setRotation(rot);
        if (t < 1.0) {
            this.animator.handler.postDelayed(this, 20);
        }
        else {
            // The last frame sets toRotation exactly.
            this.animator.vehicleMarker.setRotation(this.toRotation);
        }
    }
}
