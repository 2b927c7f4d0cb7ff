/*
 * Applies the map type picked in a dialog and then closes the dialog.
 */
package com.solravex.vtlib;

import android.content.DialogInterface;

import com.google.android.gms.maps.GoogleMap;

class TrackerMapTypeDialogListener implements DialogInterface.OnClickListener {
    final VehicleTrackerActivity activity;

    TrackerMapTypeDialogListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items 1, 2 and 3 pick satellite, terrain and hybrid; item 0 and any other index fall
        // back to normal. The dialog's item order must follow this mapping.
        switch (which) {
            case 1:
                activity.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 2:
                activity.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case 3:
                activity.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            default:
                activity.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
        }
        dialog.dismiss();

    }
}
