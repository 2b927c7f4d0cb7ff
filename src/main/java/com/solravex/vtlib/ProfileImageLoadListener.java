/*
 * Universal Image Loader listener for the driver's profile picture. Only completion acts: it sets
 * profileImageLoaded, which VisibilityClickListener checks before revealing profilePictureLarge,
 * and loads the same URL into that large view. Start, failure and cancel do nothing, so after a
 * failure the large picture is never revealed.
 */
package com.solravex.vtlib;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ProfileImageLoadListener implements ImageLoadingListener {

    final DriverProfileActivity activity;

    final String imageUrl;

    ProfileImageLoadListener(DriverProfileActivity driverProfileActivity, String url) {
        activity = driverProfileActivity;
        imageUrl = url;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    /**
     * Sets profileImageLoaded, which VisibilityClickListener checks. Then passes imageUrl and
     * profilePictureLarge to imageLoader.displayImage.
     */
    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        activity.profileImageLoaded = true;
        activity.imageLoader.displayImage(imageUrl, activity.profilePictureLarge);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

}
