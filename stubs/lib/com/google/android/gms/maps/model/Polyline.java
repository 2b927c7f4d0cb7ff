// Stand-in for Google Maps' Polyline (com.google.android.gms.maps.model): keeps its points;
// remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = options.points;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setZIndex(float zIndex) {
    }

    public void setClickable(boolean clickable) {
    }

    public void remove() {
        owner.remove(this);
    }
}
