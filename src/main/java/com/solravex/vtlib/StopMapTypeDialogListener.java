/*
 * Sets the stop selection map's type from the item picked in the map type dialog, then dismisses
 * the dialog.
 */
package com.solravex.vtlib;

import android.content.DialogInterface;

import com.google.android.gms.maps.GoogleMap;

class StopMapTypeDialogListener implements DialogInterface.OnClickListener {
    final StopSelectionActivity activity;

    StopMapTypeDialogListener(StopSelectionActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Items 1, 2 and 3 give satellite, terrain and hybrid maps; item 0 and any other index
        // give the normal map.
        switch (item) {
            case 1:
                activity.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 2:
                activity.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case 3:
                activity.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case 0:
                // Fallthrough intended
            default:
                activity.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
        }
        dialog.dismiss();
    }
}
