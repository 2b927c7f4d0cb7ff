/*
 * Fills the shared icon fields in Constants from the app's drawable resources, so screens can read
 * them without reaching the resources themselves. The painter keeps the Context it is built with
 * and uses it only to get at the resources. paintDrawables has to run before any screen reads
 * those fields, because static fields start out null and nothing else here sets them.
 */
package com.garnedor.intellinectsschool.cjmnaigaon;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Loads the icons the screens take from Constants out of the app's resources.
 */
public class DrawablePainter {

    private Context context;

    public DrawablePainter(Context context) {
        this.context = context;
    }

    /**
     * Each call loads all twelve icons again and replaces what the fields held, so a second call
     * does no harm, but a screen that already holds an earlier Drawable keeps its old object. The
     * null theme argument loads each drawable without theme attributes.
     */
    public void paintDrawables() {
        Constants.NDA_IMAGE = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_no_data, null);
        Constants.MOBILE_ICON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_mobile, null);
        Constants.BACK_ARROW = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_back_arrow, null);
        Constants.LOGOUT_BUTTON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_logout, null);
        Constants.ATTACHMENT_ICON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_attachment, null);
        Constants.DOWNLOAD_ICON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null);
        Constants.CALENDER_ICON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_calendar, null);
        Constants.DESCRIPTION_ICON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_description, null);
        Constants.SUBJECT_ICON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_subject, null);
        Constants.USER_ICON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_user, null);
        Constants.COG_ICON = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_cog, null);
        Constants.RIGHT_ARROW = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_right_arrow, null);
    }
}
