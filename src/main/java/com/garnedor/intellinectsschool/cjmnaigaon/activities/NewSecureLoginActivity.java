/*
 * Shows the signed-in student's tile menu and routes each tile tap to its screen. On creation it
 * paints the chrome, fills a parent container and two column containers through
 * NewSecureLoginLayoutSetter, and reads the student's name, class and division from the app's
 * shared preferences file. If the network is up it then fetches profile and attendance data. A tap
 * on a tile turns the tile's label into a target activity name. Most labels are first checked
 * against a locally stored facility record: the record must be active and must list the student's
 * board and class, otherwise the facility's details text is shown instead. Back navigation goes to
 * HomeActivity, and logout wipes the preferences file, two static flags in Constants and every
 * local data table before restarting at SplashActivity.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.DrawablePainter;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.CircularDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.ClassTimetableDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.EventDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.ExamTimetableDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.FacilityDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.HomeworkDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.MessageDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.NewsDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.FacilityDetails;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.NewSecureLoginLayoutSetter;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewSecureLoginActivity extends AppCompatActivity {

    /**
     * Parent container and its two column containers, all found in NewSecureLoginActivityInit and
     * handed together to NewSecureLoginLayoutSetter.
     */
    LinearLayout linearLayoutParent;
    LinearLayout linearLayoutCol1;
    LinearLayout linearLayoutCol2;
    SharedPreferences sharedPreferences;
    /**
     * Starts as the four-letter text "null". NewSecureLoginActivityInit overwrites it with the
     * stored school id, or with a real null when that key is absent.
     */
    String SCHOOL_ID = "null";
    /**
     * Set to this in NewSecureLoginActivityInit. checkClassDetails, the offline dialog and the
     * logout dialog all read it, so they depend on that init having run.
     */
    Context context;
    /**
     * Shared by every switch branch in LaunchNewSecureIntent that builds its launch intent into
     * the field rather than into a local variable.
     */
    Intent intent;
    /**
     * Read from preferences with "" as the default. checkClassDetails later overwrites standard
     * with a fresh read of schoolClass on each array entry it checks.
     */
    String name, standard, division;
    /**
     * Event parameters rebuilt on each tile tap and on logout, then passed to analytics.logEvent.
     */
    Bundle bundleFirebase;
    FirebaseAnalytics analytics;

    /**
     * Header images whose drawables come from static Constants fields rather than from the layout
     * resource.
     */
    ImageView iv_back_arrow;
    ImageView iv_logout;

    /**
     * Initial OnCreate
     *
     * @param savedInstanceState default
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById below, or the lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_secure_login);

        //set drawable of background / foreground
        DrawablePainter painter = new DrawablePainter(this);
        // Runs before the header images read Constants.BACK_ARROW and Constants.LOGOUT_BUTTON at
        // the lines just after.
        painter.paintDrawables();

        // One FirebaseAnalytics instance kept for the activity's lifetime and used by
        // LaunchNewSecureIntent and Logout.
        analytics = FirebaseAnalytics.getInstance(this);
        iv_back_arrow = findViewById(R.id.back_arrow);
        iv_logout = findViewById(R.id.logout);
        iv_back_arrow.setImageDrawable(Constants.BACK_ARROW);
        iv_logout.setImageDrawable(Constants.LOGOUT_BUTTON);

        //activity init
        NewSecureLoginActivityInit();
    }

    /**
     * This method sets container and fetches container children, makes appropriate layout
     * and fetches secure section data
     */
    private void NewSecureLoginActivityInit() {

        //set context to current object
        context = this;

        //getting school id from shared prefs
        sharedPreferences = this.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        // The null default means a missing key leaves SCHOOL_ID as a real null, not the "null"
        // text it started with.
        SCHOOL_ID = sharedPreferences.getString("key_of_school_id", null);

        //layout init
        linearLayoutParent = findViewById(R.id.new_secure_login_layout_parent);
        linearLayoutCol1 = findViewById(R.id.new_secure_login_layout_parent_col_1);
        linearLayoutCol2 = findViewById(R.id.new_secure_login_layout_parent_col_2);

        //making layout
        NewSecureLoginLayoutSetter newSecureLoginLayoutSetter = new NewSecureLoginLayoutSetter();
        // The setter receives this activity plus all three containers. Tiles placed in them are
        // later expected to hold a TextView with id nsl_tv, because LaunchNewSecureIntent reads
        // its label from that view.
        newSecureLoginLayoutSetter.setLayout(this, linearLayoutParent, linearLayoutCol1, linearLayoutCol2);

        //get data for secure container
        SharedPreferences sharedPreferences = this.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        // Each value falls back to "" when its key is missing, for example right after a logout
        // has cleared the file.
        name = sharedPreferences.getString("name", "");
        standard = sharedPreferences.getString("schoolClass", "");
        division = sharedPreferences.getString("schoolDiv", "");

        //fetch data
        fetchSecureData();

    }

    /**
     * This method fetches secure data when secure login activity is launched
     */
    private void fetchSecureData() {

        //check if network is available
        if (Network.isInternetAvailable(context)) {

            //progress dialog
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // Without a network the method shows the alert in the else branch and makes no request
            // at all.
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(true);
            // The dialog cannot be dismissed by the user. Only the profile callback's onSuccess
            // below closes it, so the screen stays blocked until that callback fires.
            progressDialog.setCancelable(false);
            progressDialog.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box, null));
            progressDialog.show();

            SharedPreferences sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The NSL flag is stored before any request is sent. apply() writes to disk
            // asynchronously, while the in-memory preferences see the change at once.
            editor.putBoolean("NSL", true);
            editor.apply();

            //fetching Student Profile Data
            Network.getStudentProfileData(this, new DataCallback() {

                @Override
                public void onSuccess(String result) {
                    // Closing the dialog here ties the blocking spinner to the profile request
                    // alone. The profile attendance request starts only after the profile call
                    // succeeds. The general Network.getAttendance call after this block starts
                    // right away and does not wait for either of them.
                    progressDialog.dismiss();
                    Network.getStudentProfileAttendance(NewSecureLoginActivity.this);
                }
            });

            //fetching Student Attendance (New)
            Network.getAttendance(this);

        } else {
            //alert for not connected to internet
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Offline path: a non-cancelable alert whose only button closes it. Nothing is
            // retried, so the user must leave and reopen the screen to fetch again.
            builder.setTitle("Example School App");
            builder.setMessage("Not connected to internet, please enable internet connection and try again.");
            builder.setIcon(R.drawable.ic_alert_box);
            builder.setCancelable(false);

            //positive button handling
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                // Closing the alert leaves the tile menu usable with whatever data is already
                // stored locally.
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * This launches activity on container click
     *
     * @param view gets clicked view
     */
    public void LaunchNewSecureIntent(View view) {

        //get the text view
        final TextView textView = view.findViewById(R.id.nsl_tv);

        //get classname
        String className = getPackageName() + ".activities.Secure" + textView.getText().toString().replaceAll(" ", "") + "Activity";

        // The target class name comes from the tile label with ASCII spaces removed. For example,
        // a label "Class Timetable" becomes "ClassTimetable", which gives getPackageName() +
        // ".activities.SecureClassTimetableActivity".
        Log.e("Class name", className);

        // The same space-stripped "Secure...Activity" string serves as the item id, the item name,
        // the content type and, below, the event name.
        bundleFirebase = new Bundle();
        bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "Secure" + textView.getText().toString().replaceAll(" ", "") + "Activity");
        bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Secure" + textView.getText().toString().replaceAll(" ", "") + "Activity");
        bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Secure" + textView.getText().toString().replaceAll(" ", "") + "Activity");

        //Capture the screen event
        analytics.logEvent("Secure" + textView.getText().toString().replaceAll(" ", "") + "Activity", bundleFirebase);
        // These settings are applied again on every tap. 2000 ms is the minimum session length and
        // 300000 ms, five minutes, is the idle timeout.
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(2000);
        analytics.setSessionTimeoutDuration(300000);

        //Adding condition for facilities of the school
        FacilityDataSource facilityDataSource = new FacilityDataSource();
        // Opened once here and shared by the cases that look up their facility record through this
        // instance.
        facilityDataSource.open(NewSecureLoginActivity.this);
        FacilityDetails facilityDetails;

        // Labels that match no case fall through to the empty default and nothing is launched.
        // StudentProfile, BusTracking, Settings and FAQ open without any facility check. Every
        // other case opens its real screen only when the facility is active and the student's
        // class is listed.
        switch (textView.getText().toString().replaceAll(" ", "")){
            case "News" :
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "News");
                // The condition needs getActive() to be exactly "1". Because && short-circuits,
                // the class list is parsed only for active facilities. For example, active "0"
                // skips the JSON check and shows the details page.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    // Fallback page: it shows the facility's details text under the given header.
                    // setFlags sets NO_ANIMATION and addFlags then adds SINGLE_TOP, so both flags
                    // apply.
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "News");
                    intentEvaluation.putExtra("static_quiz_header", "News");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "Events" :
                //getting facility details
                facilityDetails = new FacilityDataSource().getFacilityByName(NewSecureLoginActivity.this, "Event");
                // The facility record is looked up as "Event", while the launched class still uses
                // the tile label and so ends in SecureEventsActivity.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Event");
                    intentEvaluation.putExtra("static_quiz_header", "Event");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "Messages" :
                //getting facility details
                facilityDetails = new FacilityDataSource().getFacilityByName(NewSecureLoginActivity.this, "Message");
                // The lookup uses the singular "Message", while className is built from the label
                // "Messages".
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Message");
                    intentEvaluation.putExtra("static_quiz_header", "Message");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "Homework" :
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Homework");
                // Here the record name and the label are the same, so the gate and the target both
                // use "Homework".
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Homework");
                    intentEvaluation.putExtra("static_quiz_header", "Homework");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "StudentProfile" :
                // The profile screen has no facility gate: it opens for every signed-in student.
                intent = new Intent();
                intent.setClassName(NewSecureLoginActivity.this, className);
                startActivity(intent);
                break;

            case "Circulars" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Circular");
                // The record name is "Circular", while the target class comes from the plural
                // label "Circulars".
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Circular");
                    intentEvaluation.putExtra("static_quiz_header", "Circular");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "ClassTimetable" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Class Timetable");
                // The facility name keeps its space ("Class Timetable"), while className and the
                // switch label have it stripped.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Class Timetable");
                    intentEvaluation.putExtra("static_quiz_header", "Class Timetable");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "ExamTimetable" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Exam Timetable");
                // The gate uses "Exam Timetable" with a space, and the target is
                // SecureExamTimetableActivity.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Exam Timetable");
                    intentEvaluation.putExtra("static_quiz_header", "Exam Timetable");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "Attendance" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Attendance");
                // Attendance is gated like the others, even though fetchSecureData always requests
                // attendance data while online.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Attendance");
                    intentEvaluation.putExtra("static_quiz_header", "Attendance");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "Evaluation" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Evaluation");
                // Gated on the "Evaluation" record. The fallback page reuses the same header for
                // both header extras.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Evaluation");
                    intentEvaluation.putExtra("static_quiz_header", "Evaluation");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "Learning" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Learning Management");
                // The gate uses the record "Learning Management". On success this case names
                // SecureLearningActivity by class reference instead of using the built className,
                // though the label "Learning" yields the same name.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    Intent intentEvaluation = new Intent(NewSecureLoginActivity.this, SecureLearningActivity.class);
                    startActivity(intentEvaluation);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Learning");
                    intentEvaluation.putExtra("static_quiz_header", "Learning");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "Library" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Library Management");
                // The record is named "Library Management", while the label "Library" produces the
                // target SecureLibraryActivity.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Library");
                    intentEvaluation.putExtra("static_quiz_header", "Library");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "BusTracking" :
                // Bus tracking opens directly by class, with no facility record check.
                intent = new Intent(NewSecureLoginActivity.this, BusTrackingActivity.class);
                startActivity(intent);
                break;

            case "Settings" :
                // Settings opens directly and, unlike most tiles, does not depend on the facility
                // table.
                intent = new Intent(NewSecureLoginActivity.this, SecureSettingsActivity.class);
                startActivity(intent);
                break;

            case "Quiz" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Quiz");
                // Quiz is gated on its own record. The static_quiz_header extra is sent on every
                // fallback page, not only this one.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Quiz");
                    intentEvaluation.putExtra("static_quiz_header", "Quiz");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            case "FAQ":
                // FAQ opens a generic web view, with the address passed under the "URL" extra from
                // Constants.FAQ_URL.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("URL", Constants.FAQ_URL);
                startActivity(intent);
                break;

            case "Feedback" :
                //getting facility details
                facilityDetails = facilityDataSource.getFacilityByName(NewSecureLoginActivity.this, "Feedback");
                // Feedback follows the same active-and-class gate as most other tiles.
                if(facilityDetails.getActive().equals("1") && checkClassDetails(facilityDetails.getClass_details())) {
                    intent = new Intent();
                    intent.setClassName(NewSecureLoginActivity.this, className);
                    startActivity(intent);
                }
                else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Feedback");
                    intentEvaluation.putExtra("static_quiz_header", "Feedback");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);
                    context.startActivity(intentEvaluation);
                }
                break;

            // Unknown labels, including any the layout setter adds without a matching case here,
            // do nothing when tapped.
            default:
        }

    }

    /**
     * Returns true only if classDetails parses as a JSON array of objects whose "board" contains
     * the saved schoolBoard and whose "class" array holds the saved schoolClass. For example,
     * [{"board":"SSC","class":["5","6"]}] with schoolClass "6" and schoolBoard "SSC" gives true.
     */
    public boolean checkClassDetails(String classDetails){
        JSONArray jsonArray;
        JSONObject jsonObject;
        JSONArray jsonArrayClass;
        // schoolBoard is read from preferences inside the loop. Its "" default matters, because
        // every string contains "", so a missing board key matches any entry's board.
        String schoolBoard="";
        // Starts false, so an empty array, unparsable JSON or missing keys all give false. A match
        // found in an earlier entry still stands if a later entry throws, since the catch keeps
        // the value. For example, [{"board":"SSC","class":["6"]},{}] with class "6" and board
        // "SSC" returns true.
        boolean classListed = false;
        try {
            // Any parse or key error, for malformed text or a missing "board" or "class", is
            // caught below and printed, never thrown to the caller.
            jsonArray = new JSONArray(classDetails);
            for(int i=0; i<jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                // Preferences are read again for every entry, and the standard field is
                // overwritten with the current schoolClass each time.
                SharedPreferences sharedPreferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
                standard = sharedPreferences.getString("schoolClass", "");
                schoolBoard = sharedPreferences.getString("schoolBoard","");
                // The board match uses contains, not equals. For example, a board "CBSE,SSC"
                // matches a saved board "SSC".
                if(jsonObject.getString("board").contains(schoolBoard)) {
                    jsonArrayClass = jsonObject.getJSONArray("class");
                    for (int j = 0; j < jsonArrayClass.length(); j++){
                        // Class values are compared as exact strings, so "6" and "06" do not
                        // match. The loop does not stop at the first hit, but later entries can
                        // only set the flag to true again.
                        if(jsonArrayClass.getString(j).equals(standard)){
                            classListed = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The trace is printed and the method still returns, so a malformed class list simply
            // sends the tap to the details page.
            e.printStackTrace();
        }
        return classListed;
    }
    /**
     * This method launches home screen activity on back press
     */
    public void BackToPrevious(View view) {
        // NEW_TASK with CLEAR_TASK empties the task, leaving HomeActivity as the only activity.
        // finish() then closes this screen too.
        final Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * This method launches home screen activity on back press
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs first, and HomeActivity is then started in a cleared
        // task, the same way as the on-screen back arrow.
        super.onBackPressed();
        final Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * This method is to perform the logout
     */
    public void Logout(View view) {

        // The logout tap is logged before the confirmation appears, so the event is recorded even
        // if the user picks No.
        bundleFirebase = new Bundle();
        bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "Logout");
        bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Logout");
        bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Logout");

        //Capture the screen event
        analytics.logEvent("Logout", bundleFirebase);
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(2000);
        analytics.setSessionTimeoutDuration(300000);

        //logout confirmation
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Logout happens only when the user confirms with the positive button. The negative button
        // closes the dialog and leaves all data in place.
        builder.setTitle("Example School App")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //clear SP, shared_pref
                        SharedPreferences sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // clear() removes every key in this preferences file: name, class,
                        // division, board, school id and the NSL flag. Then the static
                        // Constants.FIRST_RUN is set to true and NEW_SECURE_LOGIN_REQUEST_LIMITER
                        // to 5. Those statics live in memory, so those two changes last only for
                        // this process, unlike the cleared file.
                        editor.clear().apply();

                        //making first run true
                        Constants.FIRST_RUN = true;

                        //making SNLLR again 5
                        Constants.NEW_SECURE_LOGIN_REQUEST_LIMITER = 5;

                        //toast that logged out successfully
                        Toast.makeText(NewSecureLoginActivity.this, "Logged out successfully.", Toast.LENGTH_LONG).show();

                        //delete all tables

                        //deleting all news entries
                        NewsDataSource newsDataSource = new NewsDataSource();
                        // Each of the eight data sources is opened, its tables deleted and then
                        // closed, one after another inside the click handler, before the splash
                        // screen starts.
                        newsDataSource.open(NewSecureLoginActivity.this);
                        newsDataSource.deleteTables(NewSecureLoginActivity.this);
                        newsDataSource.close(NewSecureLoginActivity.this);

                        //deleting all events entries
                        EventDataSource eventDataSource = new EventDataSource();
                        eventDataSource.open(NewSecureLoginActivity.this);
                        eventDataSource.deleteTables(NewSecureLoginActivity.this);
                        eventDataSource.close(NewSecureLoginActivity.this);

                        //deleting all circular entries
                        CircularDataSource circularDataSource = new CircularDataSource();
                        circularDataSource.open(NewSecureLoginActivity.this);
                        circularDataSource.deleteTables(NewSecureLoginActivity.this);
                        circularDataSource.close(NewSecureLoginActivity.this);

                        //deleting all homework entries
                        HomeworkDataSource homeworkDataSource = new HomeworkDataSource();
                        homeworkDataSource.open(NewSecureLoginActivity.this);
                        homeworkDataSource.deleteTables(NewSecureLoginActivity.this);
                        homeworkDataSource.close(NewSecureLoginActivity.this);

                        //deleting all message entries
                        MessageDataSource messageDataSource = new MessageDataSource();
                        messageDataSource.open(NewSecureLoginActivity.this);
                        messageDataSource.deleteTables(NewSecureLoginActivity.this);
                        messageDataSource.close(NewSecureLoginActivity.this);

                        //deleting all class timetable entries
                        ClassTimetableDataSource classTimetableDataSource = new ClassTimetableDataSource();
                        classTimetableDataSource.open(NewSecureLoginActivity.this);
                        classTimetableDataSource.deleteTables(NewSecureLoginActivity.this);
                        classTimetableDataSource.close(NewSecureLoginActivity.this);
                        //deleting all exam timetable entries
                        ExamTimetableDataSource examTimetableDataSource = new ExamTimetableDataSource();
                        examTimetableDataSource.open(NewSecureLoginActivity.this);
                        examTimetableDataSource.deleteTables(NewSecureLoginActivity.this);
                        examTimetableDataSource.close(NewSecureLoginActivity.this);

                        //deleting all facilities entries
                        FacilityDataSource facilityDataSource = new FacilityDataSource();
                        facilityDataSource.open(NewSecureLoginActivity.this);
                        // Facility records are wiped too, so the tile gates in
                        // LaunchNewSecureIntent have nothing to check until the data is loaded
                        // again.
                        facilityDataSource.deleteTables(NewSecureLoginActivity.this);
                        facilityDataSource.close(NewSecureLoginActivity.this);

                        //start splash screen after process
                        Intent intent = new Intent(NewSecureLoginActivity.this, SplashActivity.class);
                        // A cleared task keeps the user from pressing back into any screen from
                        // before the logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int arg1) {
                        // Declining only closes the dialog, and the student stays signed in.
                        dialog.dismiss();
                    }
                })
                .setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box, null))
                .show();
    }

}
