// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), a support-library
// (android.support.v4) fragment that does what the stand-in MapFragment does: shows a plain view
// and hands its stand-in GoogleMap to getMapAsync callers on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final MapFragment body = new MapFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return body.onCreateView(inflater, container, savedInstanceState);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        body.getMapAsync(callback);
    }
}
