/*
 * Builds the post-login home screen as a two-column grid of tiles and records the tile labels as
 * the post-login navigation list. setLayout drives everything: viewInit inflates every tile first,
 * then each tile is placed in alternating columns while its label is copied into the static
 * Constants.NAV_ITEMS_POST_LOGIN array after a leading "Home" entry. Finally saveNavList persists
 * that array to SharedPreferences.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.fcm.GarnedorApp;

public class NewSecureLoginLayoutSetter {

    /**
     * Tile views are null until viewInit runs, and each setLayout call replaces them with freshly
     * inflated instances.
     */
    private View child_news, child_events, child_messages, child_homework, child_student_profile, child_circulars,
            child_class_tt, child_exam_tt, child_attendance, child_evaluation, child_learning,
            child_library, child_bus_tracking, child_quiz, child_faq, child_feedback, child_filler, child_settings;

    /**
     * The parent is set to fill the width and wrap its height. Each tile gets zero height with
     * weight 1, so in a vertically oriented column the tiles split the column's height evenly.
     */
    public void setLayout(Activity activity, LinearLayout linearLayoutParent, LinearLayout linearLayoutCol1, LinearLayout linearLayoutCol2) {

        linearLayoutParent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        viewInit(activity);

        // The order here sets both where each tile is placed and its position in the navigation
        // list; there are 17 entries.
        View[] tiles = {
                child_news,
                child_events,
                child_messages,
                child_homework,
                child_student_profile,
                child_circulars,
                child_class_tt,
                child_exam_tt,
                child_attendance,
                child_evaluation,
                child_learning,
                child_library,
                child_bus_tracking,
                child_quiz,
                child_faq,
                child_feedback,
                child_settings};

        boolean col1 = true;

        // One LayoutParams instance is shared by every tile added below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

        // The array is one longer than the tile list so that index 0 holds "Home" and tile i lands
        // at index i + 1; with 17 tiles it has 18 entries.
        Constants.NAV_ITEMS_POST_LOGIN = new String[tiles.length + 1];
        Constants.NAV_ITEMS_POST_LOGIN[0] = "Home";

        // Tiles alternate between the two columns
        for (int i = 0; i < tiles.length; i++) {

            // Every tile layout must contain a TextView with id nsl_tv, otherwise tv is null and
            // the next line throws.
            TextView tv = tiles[i].findViewById(R.id.nsl_tv);
            Constants.NAV_ITEMS_POST_LOGIN[i + 1] = tv.getText().toString();
            // The flag flips after each add, so tiles 0, 2, …, 16 go to column 1 (9 tiles) and
            // tiles 1, 3, …, 15 go to column 2 (8 tiles).
            if (col1) {
                linearLayoutCol1.addView(tiles[i], layoutParams);
                col1 = false;
            } else {
                linearLayoutCol2.addView(tiles[i], layoutParams);
                col1 = true;
            }

        }

        // This uses the application context, not the activity.
        saveNavList(GarnedorApp.getAppContext(), Constants.NAV_ITEMS_POST_LOGIN);

    }

    /**
     * Writes a size entry plus keys navItemsPostLogin_0 to navItemsPostLogin_(size-1), so a reader
     * can rebuild the array in order. Index 0 is written as the literal "Home" rather than from
     * mArray[0], and apply saves asynchronously.
     */
    private void saveNavList(Context context, String[] mArray) {

        SharedPreferences prefs = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("navItemsPostLogin_size", mArray.length);
        editor.putString("navItemsPostLogin_" + 0, "Home");

        for (int i = 1; i < mArray.length; i++)
            editor.putString("navItemsPostLogin_" + i, mArray[i]);

        editor.apply();

    }

    /**
     * Inflating with a null root means the XML root's layout attributes are not applied; the
     * explicit params passed to addView in setLayout supply them instead.
     */
    @SuppressLint("InflateParams")
    private void viewInit(Activity activity) {
        child_news = activity.getLayoutInflater().inflate(R.layout.new_secure_login_news_layout, null);
        child_events = activity.getLayoutInflater().inflate(R.layout.new_secure_login_events_layout, null);
        child_messages = activity.getLayoutInflater().inflate(R.layout.new_secure_login_messages_layout, null);
        child_homework = activity.getLayoutInflater().inflate(R.layout.new_secure_login_homework_layout, null);
        child_student_profile = activity.getLayoutInflater().inflate(R.layout.new_secure_login_student_profile_layout, null);
        child_circulars = activity.getLayoutInflater().inflate(R.layout.new_secure_login_circulars_layout, null);
        child_class_tt = activity.getLayoutInflater().inflate(R.layout.new_secure_login_class_timetable_layout, null);
        child_exam_tt = activity.getLayoutInflater().inflate(R.layout.new_secure_login_exam_timetable_layout, null);
        child_attendance = activity.getLayoutInflater().inflate(R.layout.new_secure_login_attendance_layout, null);
        child_evaluation = activity.getLayoutInflater().inflate(R.layout.new_secure_login_evaluation_layout, null);
        child_learning = activity.getLayoutInflater().inflate(R.layout.new_secure_login_learning_layout, null);
        child_library = activity.getLayoutInflater().inflate(R.layout.new_secure_login_library_layout, null);
        child_bus_tracking = activity.getLayoutInflater().inflate(R.layout.new_secure_login_bus_tracking_layout, null);
        child_quiz = activity.getLayoutInflater().inflate(R.layout.new_secure_login_quiz_layout, null);
        child_faq = activity.getLayoutInflater().inflate(R.layout.new_secure_login_faq_layout, null);
        child_feedback = activity.getLayoutInflater().inflate(R.layout.new_secure_login_feedback_layout, null);
        child_filler = activity.getLayoutInflater().inflate(R.layout.new_secure_login_bottom_filler_layout, null);
        child_settings = activity.getLayoutInflater().inflate(R.layout.new_secure_login_settings_layout, null);
    }

}
