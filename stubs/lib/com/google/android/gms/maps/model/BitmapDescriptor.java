// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): the icon of a
// marker, which the plain map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
