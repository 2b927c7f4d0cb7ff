package com.solravex.vtlib;

import android.graphics.Bitmap;
import android.view.View;

class ProfileImageLoadListener implements com.a.a.b.f.a {

    final DriverProfileActivity activity;

    final String imageUrl;

    ProfileImageLoadListener(DriverProfileActivity driverProfileActivity, String url) {
        activity = driverProfileActivity;
        imageUrl = url;
    }

    @Override
    public void a(String s, View view) {

    }

    @Override
    public void a(String s, View view, com.a.a.b.a.b failReason) {

    }

    /**
     * Sets profileImageLoaded, which VisibilityClickListener checks. Then passes imageUrl and
     * profilePictureLarge to imageLoader.a.
     */
    @Override
    public void a(String s, View view, Bitmap bitmap) {

        activity.profileImageLoaded = true;
        activity.imageLoader.a(imageUrl, activity.profilePictureLarge);
    }

    @Override
    public void b(String s, View view) {

    }

}
