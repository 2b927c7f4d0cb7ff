// Stand-in for Play services' FusedLocationProviderApi (com.google.android.gms.location): hands
// location requests on to Android's LocationManager, GPS for high accuracy and the network
// provider otherwise, and delivers each fix to the listener on the main thread until its updates
// are removed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> handedOnFor = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * No check that the client is connected here; Play services throws IllegalStateException when
     * it is not.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Unlike the fused provider, which blends sources, one platform provider serves: GPS for
        // high accuracy, network for every other priority.
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener handedOn = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        handedOnFor.put(listener, handedOn);
        manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, handedOn,
                Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener handedOn = handedOnFor.remove(listener);
        if (handedOn != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(handedOn);
        }
    }
}
