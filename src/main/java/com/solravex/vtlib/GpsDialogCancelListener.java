/*
 * Negative-button handler for FusedGpsTracker's GPS dialog: it cancels the dialog and leaves
 * location updates unrequested.
 */
package com.solravex.vtlib;

import android.content.DialogInterface;

class GpsDialogCancelListener implements DialogInterface.OnClickListener
{

    final FusedGpsTracker tracker;

    GpsDialogCancelListener(FusedGpsTracker fusedGpsTracker)
    {
        tracker = fusedGpsTracker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

}
