/*
 * Routes a navigation menu label to the screen it opens and records the choice in analytics.
 * LaunchIntent strips spaces from the label, builds the class name
 * <package>.activities.Secure<Label>Activity, logs a nav_ event, then switches on the label. A few
 * entries open their screen directly. Most first load a facility row by name and open the secure
 * screen only when that facility is active and Check_class_details finds the stored board and
 * class among its allowed ones; otherwise they show the facility's details text in
 * NativeWebViewAdvertisement. Check_class_details reads the context that LaunchIntent saves in
 * con, so it must run after LaunchIntent sets it.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.BusTrackingActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.NativeWebViewAdvertisement;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureLearningActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.WebViewActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.FacilityDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.FacilityDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentManager {

    /**
     * Set at the start of each LaunchIntent call and read by Check_class_details and the Learning
     * branch, so it holds the context of the latest launch.
     */
    private Context con;

    /**
     * ActivityName must be non-null; its spaces are removed before every use, for the class name,
     * the event name and the switch.
     */
    public void LaunchIntent(Context context, String ActivityName) {

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        con = context;
        // For example, "Class Timetable" becomes
        // <package>.activities.SecureClassTimetableActivity. The name is resolved only by
        // startActivity, which throws ActivityNotFoundException if no such activity is declared.
        String SecureClassName = context.getPackageName() + ".activities.Secure" + ActivityName.replaceAll(" ", "") + "Activity";
        FacilityDataSource facilityDataSource = new FacilityDataSource();
        // Opened with the caller's context before any of the facility lookups in the cases below.
        facilityDataSource.open(con);


        Log.e("ActivityName", ActivityName.replaceAll(" ", ""));
        Log.e("intentName", SecureClassName);


        Bundle bundle = new Bundle();
        // The same nav_<Label>Activity string, for example nav_StudentProfileActivity, serves as
        // the item id, name, content type and event name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_" + ActivityName.replaceAll(" ", "") + "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_" + ActivityName.replaceAll(" ", "") + "Activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "nav_" + ActivityName.replaceAll(" ", "") + "Activity");

        analytics.logEvent("nav_" + ActivityName.replaceAll(" ", "") + "Activity", bundle);

        analytics.setAnalyticsCollectionEnabled(true);

        analytics.setMinimumSessionDuration(2000);
        // The session timeout is 5 * 60 * 1000 = 300000 ms; the minimum session length is 2000 ms.
        analytics.setSessionTimeoutDuration(5 * 60 * 1000);//5mins


        // Case labels use the space-free form, so "Student Profile" matches StudentProfile.
        switch (ActivityName.replaceAll(" ", "")) {

            // Opens the secure screen without any facility lookup or class check.
            case "StudentProfile":
                Intent intentStudentProfile = new Intent();
                intentStudentProfile.setClassName(context, SecureClassName);
                context.startActivity(intentStudentProfile);
                break;

            case "Circulars":
            {
                // The facility name differs from the label: "Circulars" looks up "Circular".
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Circular");

                // Both conditions must hold: the active flag is compared as the string "1", and
                // the stored board and class must appear in the facility's class-details JSON.
                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    // The fallback screen shows the facility's details text under the facility's
                    // header instead of opening the feature.
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // setFlags replaces any existing flags and addFlags then adds SINGLE_TOP, so
                    // both apply: no transition animation, and an instance already on top of the
                    // stack is reused rather than stacked again.
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Circular");
                    intentEvaluation.putExtra("static_quiz_header", "Circular");
                    // The icon is passed as a resource id int; every fallback in this switch uses
                    // the same academics icon.
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
                break;
            // Uses the same gate and fallback as Circulars, looking up "Class Timetable".
            case "ClassTimetable":
            {
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Class Timetable");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Class Timetable");
                    intentEvaluation.putExtra("static_quiz_header", "Class Timetable");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
                break;
            case "ExamTimetable":
            {
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Exam Timetable");
                // This case has no else branch, so an inactive facility or an unlisted class
                // leaves the user on the current screen with nothing shown.
                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                }
            }
            break;
            case "Attendance":
            {
                // Here the facility name matches the label.
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Attendance");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Attendance");
                    intentEvaluation.putExtra("static_quiz_header", "Attendance");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
                break;
            case "Evaluation":
            {
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Evaluation");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Evaluation");
                    intentEvaluation.putExtra("static_quiz_header", "Evaluation");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
            break;
            case "Learning":
            {
                // Looks up "Learning Management" rather than the label.
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Learning Management");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {

                    // Started by class reference instead of SecureClassName; con equals context
                    // here because LaunchIntent has just set it.
                    Intent intentEvaluation = new Intent(con, SecureLearningActivity.class);
                    con.startActivity(intentEvaluation);

                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Learning");
                    intentEvaluation.putExtra("static_quiz_header", "Learning");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);

                }

            }
            break;
            case "Library":
            {
                // Looks up "Library Management", while the fallback header stays "Library".
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Library Management");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {

                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Library");
                    intentEvaluation.putExtra("static_quiz_header", "Library");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);

                }
            }
            break;
            case "Settings":
                // Like StudentProfile, this opens the secure screen without a facility check.
                Intent intentSettings = new Intent();
                intentSettings.setClassName(context, SecureClassName);
                context.startActivity(intentSettings);
                break;
            case "BusTracking":
                // Uses BusTrackingActivity directly, not the Secure naming pattern, and has no
                // facility check.
                Intent intentBusTracking = new Intent(context, BusTrackingActivity.class);
                context.startActivity(intentBusTracking);
                break;
            case "Quiz":
            {
                // Quiz, Feedback, News and Homework follow the Circulars pattern, with facility
                // names equal to their labels.
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Quiz");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Quiz");
                    intentEvaluation.putExtra("static_quiz_header", "Quiz");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
            break;
            case "FAQ":
                Intent faqIntent = new Intent(context, WebViewActivity.class);
                // Loads the page at Constants.FAQ_URL in the generic web view, passed under the
                // "URL" extra.
                faqIntent.putExtra("URL", Constants.FAQ_URL);
                context.startActivity(faqIntent);
                break;
            case "Feedback":
            {
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Feedback");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Feedback");
                    intentEvaluation.putExtra("static_quiz_header", "Feedback");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
            break;
            case "News":
            {
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "News");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "News");
                    intentEvaluation.putExtra("static_quiz_header", "News");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
            break;
            case "Homework":
            {
                FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(context, "Homework");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {

                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Homework");
                    intentEvaluation.putExtra("static_quiz_header", "Homework");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);

                }

            }
            break;
            case "Events":
            {
                // Looks up the singular name "Event" through a new FacilityDataSource instance
                // instead of the one opened at the top of the method.
                FacilityDetails facilityDetails = new FacilityDataSource().getFacilityByName(context, "Event");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Event");
                    intentEvaluation.putExtra("static_quiz_header", "Event");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
            break;
            case "Messages":
            {
                // Same as Events, using the singular facility name "Message" for both lookup and
                // header.
                FacilityDetails facilityDetails = new FacilityDataSource().getFacilityByName(context, "Message");

                if (facilityDetails.getActive().equals("1") && Check_class_details(facilityDetails.getClass_details())) {
                    Intent intent = new Intent();
                    intent.setClassName(context, SecureClassName);
                    context.startActivity(intent);
                } else {
                    Intent intentEvaluation = new Intent(context, NativeWebViewAdvertisement.class);
                    intentEvaluation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentEvaluation.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentEvaluation.putExtra("static_text_to_display", facilityDetails.getDetails());
                    intentEvaluation.putExtra("static_page_header", "Message");
                    intentEvaluation.putExtra("static_quiz_header", "Message");
                    intentEvaluation.putExtra("native_web_view_image_icon", R.drawable.academics_icon);

                    context.startActivity(intentEvaluation);
                }
            }
            break;
            // Unknown labels open nothing, though the analytics event has already been logged for
            // them.
            default:
                break;
        }
    }

    /**
     * Returns true when any entry's "board" equals the stored schoolBoard and its "class" array
     * holds the stored schoolClass. For example, [{"board":"B1","class":["5","6"]}] with board B1
     * gives true for class 6 and false for class 7.
     */
    private boolean Check_class_details(String ClassDetails) {
        boolean result = false;
        try {
            // Null or malformed JSON throws here, is caught below, and yields false; an empty
            // array also gives false.
            JSONArray jsonArray = new JSONArray(ClassDetails);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Read on every iteration from the app's shared preferences file, defaulting to
                // empty strings when nothing is stored.
                SharedPreferences sharedPreferences = con.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
                String strClass=sharedPreferences.getString("schoolClass","");
                String strBoard =sharedPreferences.getString("schoolBoard","");

                // getString throws if an entry lacks "board". The catch then returns whatever
                // result was already set, so a match in an earlier entry still counts.
                if (jsonObject.getString("board").equals(strBoard)) {
                    JSONArray classes = jsonObject.getJSONArray("class");
                    for (int j = 0; j < classes.length(); j++) {
                        // The loop does not stop at a match, and later entries never reset result
                        // to false.
                        if (classes.getString(j).equals(strClass)) {
                            result = true;
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }


}
