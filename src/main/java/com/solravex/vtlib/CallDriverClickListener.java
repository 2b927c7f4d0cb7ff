/*
 * Phones the driver shown in DriverProfileActivity. When CALL_PHONE is granted it dials
 * activity.mobileNumber directly with ACTION_CALL; otherwise it requests that permission with
 * request code 200 and places no call on this tap.
 */
package com.solravex.vtlib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class CallDriverClickListener implements View.OnClickListener {

    final DriverProfileActivity activity;

    CallDriverClickListener(DriverProfileActivity driverProfileActivity) {
        activity = driverProfileActivity;
    }

    @Override
    public void onClick(View v) {
        PermissionHelper permHandler = new PermissionHelper(activity);
        if (permHandler.hasPermission(Manifest.permission.CALL_PHONE)) {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.mobileNumber));
            // On devices before Android 6, hasPermission returns true without asking; this
            // platform check then decides whether the call starts.
            if (ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                activity.startActivity(callIntent);
            }
        } else {
            permHandler.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 200);
        }
    }

}
