/*
 * Reveals the large profile picture on click only after ProfileImageLoadListener has set
 * profileImageLoaded; earlier clicks do nothing, and nothing here hides it again.
 */
package com.solravex.vtlib;

import android.view.View;

class VisibilityClickListener implements View.OnClickListener {

    final DriverProfileActivity activity;

    VisibilityClickListener(DriverProfileActivity driverProfileActivity) {
        activity = driverProfileActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.profileImageLoaded)
            activity.profilePictureLarge.setVisibility(View.VISIBLE);
    }

}
