/*
 * Positive-button handler for FusedGpsTracker's GPS dialog that opens the system location source
 * settings through the tracker's activity. Nothing is requested on return; the tracker's
 * requestUpdates has to run again.
 */
package com.solravex.vtlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsClickListener implements DialogInterface.OnClickListener
{

    final FusedGpsTracker tracker;

    GpsSettingsClickListener(FusedGpsTracker fusedGpsTracker)
    {
        tracker = fusedGpsTracker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        tracker.activity.startActivity(intent);
    }

}
