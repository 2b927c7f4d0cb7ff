// Stand-in for Google Maps' Circle (com.google.android.gms.maps.model): the plain map draws no
// circles, so it keeps nothing it is set to.
package com.google.android.gms.maps.model;

public final class Circle {
    public void setCenter(LatLng center) {
    }

    public void setRadius(double radius) {
    }

    public void setVisible(boolean visible) {
    }
}
