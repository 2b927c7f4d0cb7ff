// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps): the plain map needs
// nothing set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
