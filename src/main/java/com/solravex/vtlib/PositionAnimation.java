/*
 * Holds the timing state for animating between two LatLng positions, with a linear interpolator
 * and a default zoom of 16; subclasses supply run().
 */
package com.solravex.vtlib;

import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

public abstract class PositionAnimation implements Runnable
{

    long timestamp;
    private long duration = 3000;
    long lastTimestamp = 0;
    float zoom = 16f;
    Interpolator interpolator;
    LatLng startPosition, endPosition;

    {
        interpolator = new LinearInterpolator();
    }

    public long getDuration()
    {
        return duration;
    }

    /**
     * Sets the duration to the gap between this timestamp and the previous one, clamped to between
     * 50 and 10000. For example, last 2000 and current 5000 give 3000. A repeated or older
     * timestamp gives 50, and a first call, with lastTimestamp 0, usually hits 10000. The new
     * timestamp is then remembered for the next call.
     */
    public void updateDuration(long lngCurrentLocTimestamp)
    {
        Log.v("PositionAnimation", " lngCurrentLocTimestamp " + lngCurrentLocTimestamp + " , lngLastLocTimestamp " + lastTimestamp);
        long duration = (lngCurrentLocTimestamp - lastTimestamp);
        if (duration <= 0)
            duration = 50;
        if (duration > 1000 * 10)
            duration = 1000 * 10;

        this.duration = duration;
        this.lastTimestamp = lngCurrentLocTimestamp;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }
}
