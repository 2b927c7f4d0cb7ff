// Stand-in for Google Maps' CircleOptions (com.google.android.gms.maps.model).
package com.google.android.gms.maps.model;

/**
 * Every setter drops its value; the real options keep each one.
 */
public final class CircleOptions {
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
