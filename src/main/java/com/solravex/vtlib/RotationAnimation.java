/*
 * Base for runnables that turn something from one angle to another. startRotation stores the
 * shortest signed turn, its duration and the start time, and subclasses' run() works from them
 * through the interpolator.
 */
package com.solravex.vtlib;

import android.os.SystemClock;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class RotationAnimation implements Runnable
{

    float fromRotation, toRotation;
    public long startTime;
    long duration = 0;
    Interpolator interpolator;

    {
        interpolator = new LinearInterpolator();
    }


    /**
     * Example: from 350 to 10, (10 - 350 + 180) % 360 = -160, plus 360 gives 200, % 360 stays 200,
     * and minus 180 gives 20. That is a 20 degree turn lasting 50 × 20 = 1000 ms, or 300 ms when
     * forceUniformDuration is true. An exact half turn comes out as -180.
     */
    public void startRotation(float startRot, float toRot, boolean forceUniformDuration)
    {

        Log.v("RotationAnimation", "startRot " + startRot + ", toRot " + toRot);

        float normalizeFactor = +180f;

        // calculate rotation angle, the short way round: Java's % keeps the sign, so 360 is
        // added before the second % to bring the remainder into 0..360
        float fltAngleDiff = (((toRot - startRot + normalizeFactor) % 360 + 360) % 360) - normalizeFactor;

        if (forceUniformDuration)
            duration = 300;
        else
            duration = 50 * Math.abs((long) fltAngleDiff);

        // fromRotation keeps the sign of startRot (-30 stays -30), and toRotation can leave the
        // 0..360 range: 350 + 20 gives 370.
        fromRotation = (startRot % 360);
        toRotation = fromRotation + fltAngleDiff;

        Log.v("RotationAnimation", "startRotation " + fromRotation + ", toRotation " + toRotation
                + " fltAngleDiff " + fltAngleDiff );
        startTime = SystemClock.uptimeMillis();

    }

}
