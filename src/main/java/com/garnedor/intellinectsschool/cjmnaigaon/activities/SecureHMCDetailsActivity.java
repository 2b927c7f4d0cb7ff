/*
 * Shows the details of a single homework, message or circular item, filled either from a JSON
 * notification payload in the "result" extra or from plain string extras when opened inside the
 * app. onCreate looks up the views through hmcInit first, then picks one of the two setters. Both
 * setters write the shared date, details, sent_by and attachments fields and show or hide each
 * row. A value of two characters or fewer hides its row. Tapping the download link opens an
 * attachment fragment in a container that starts hidden and that EndFragment hides again.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.DrawablePainter;
import com.garnedor.intellinectsschool.cjmnaigaon.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureHMCDetailsActivity extends AppCompatActivity {

    TextView tv_header, tv_date, tv_details, tv_sent_by, tv_download, tv_title;
    LinearLayout hmc_date,hmc_details,hmc_sent_by,hmc_download,fragment_parent;
    ImageView iv_hmc_icon_1,iv_hmc_icon_2,iv_hmc_icon_3,iv_hmc_icon_4;
    /**
     * Both setters fill date, details, sent_by and attachments; only the notification path fills
     * standard, division and schoolID.
     */
    String date,details,sent_by,attachments,standard,division,schoolID;

    FirebaseAnalytics analytics;
    Bundle bundleFirebase;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_hmc_details);
        DrawablePainter painter = new DrawablePainter(this);
        painter.paintDrawables();
        analytics = FirebaseAnalytics.getInstance(this);

        // Must run before either setter, since both write to the views it looks up; otherwise
        // their setText calls would hit null fields.
        hmcInit(); // Initialise views

        Bundle bundle = getIntent().getExtras();

        // With no extras neither setter runs, and the views keep their layout text and visibility
        // apart from what hmcInit sets.
        if (bundle != null) {
            String notification = bundle.getString("result", null); // Notification payload, present when opened from a notification

            Log.e("NOTIFICATION",bundle.toString());

            // Notification content
            if (notification != null) {
                try {
                    Log.e("NOTIFICATION",bundle.toString());
                    setDataFromNotification(bundle); // Set the data from the notification payload
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else { // Opened from within the app
                setDataFromActivity(bundle); // Set the data from the intent extras
            }
        }
    }


    /**
     * Reads all six values as plain strings with null defaults; header and title go straight to
     * their text views.
     */
    private void setDataFromActivity(Bundle bundle) {
        String header = bundle.getString("header",null); // Get header
        String title = bundle.getString("title",null); // Get title
        date = bundle.getString("date",null); // Get date
        details = bundle.getString("details",null); // Get details
        sent_by = bundle.getString("sent_by",null); // Get sent_by
        attachments = bundle.getString("attachments",null); // Get attachments

        tv_header.setText(header);
        tv_title.setText(title);

        // If date length is 2 or less, date box will be removed from visibility
        if (date != null && date.length() > 2) {
            hmc_date.setVisibility(View.VISIBLE);
            tv_date.setText(date);
        } else {
            hmc_date.setVisibility(View.GONE);
        }

        // If details length is 2 or less, details box will be removed from visibility
        if (details != null && details.length() > 2) {
            hmc_details.setVisibility(View.VISIBLE);
            tv_details.setText(details);
        } else {
            hmc_details.setVisibility(View.GONE);
        }

        // If sent_by length is 2 or less, sent by box will be removed from visibility
        if (sent_by != null && sent_by.length() > 2) {
            hmc_sent_by.setVisibility(View.VISIBLE);
            tv_sent_by.setText(sent_by);

            // The icon depends on the header text: a header containing "Homework" (case-sensitive)
            // gets the subject icon, and any other header gets the user icon.
            if (header.contains("Homework")) {
                iv_hmc_icon_3.setImageDrawable(Constants.SUBJECT_ICON); 
            } else {
                iv_hmc_icon_3.setImageDrawable(Constants.USER_ICON);
            }
        } else {
            hmc_sent_by.setVisibility(View.GONE);
        }

        // If attachments is 2 or less, download box will be removed from visibility
        if (attachments != null && attachments.length() > 2) {
            hmc_download.setVisibility(View.VISIBLE);
            // The listener keeps the attachments string as it is now; later changes to the field
            // do not reach it.
            tv_download.setOnClickListener(new downloadAttachments(attachments));
        } else {
            hmc_download.setVisibility(View.GONE);
        }
    }


    @SuppressLint("SetTextI18n")
    private void setDataFromNotification(Bundle bundle) throws JSONException {

        String notification = bundle.getString("result");
        JSONObject payload = new JSONObject(notification);
        String title = payload.getString("alert"); // Get notification type
        Log.e("json",title+" "+payload);
        attachments = payload.getString("attachment"); // Get attachments
        schoolID = payload.getString("schoolId"); // Get the school id associated with the notification

        if (payload.getString("standard") != null) {
            standard = payload.getString("standard");
        }

        if (payload.getString("division") != null) {
            division = payload.getString("division");
            // Android's getString returns a JSON null as the text "null", which maps to no suffix;
            // any other value becomes " - " plus the division.
            if (division.equalsIgnoreCase("null")) {
                division = "";
            } else {
                division = " - " + payload.getString("division");
            }
        } else {
            division = "";
        }

        // Example: alert "Homework", standard "5" and division "A" give the title "Homework for 5
        // - A" and the header "Homework Details".
        tv_title.setText(title+" "+"for" +" "+standard+division);
        tv_header.setText(title+" "+"Details");

        date = payload.getString("date"); // Get date
        details = payload.getString("content"); // Get details

        // If date length is 2 or less, date box will be removed from visibility
        if (date.length() > 2 && (date != null)) {
            hmc_date.setVisibility(View.VISIBLE);
            tv_date.setText(date);
        } else {
            hmc_date.setVisibility(View.GONE);
        }

        // If details length is 2 or less, details box will be removed from visibility
        if (details.length() > 2 && (details != null)) {
            hmc_details.setVisibility(View.VISIBLE);
            tv_details.setText(details);
        } else {
            hmc_details.setVisibility(View.GONE);
        }

        // Type matching ignores case. Message and homework take the sender from "sent_by" with the
        // user icon, circular takes it from "title" with the subject icon, and any other type
        // hides the row. The row is shown first and hidden again if the value is two characters or
        // fewer.
        if (title.equalsIgnoreCase("message") || title.equalsIgnoreCase("homework") ) {
            hmc_sent_by.setVisibility(View.VISIBLE);
            sent_by = payload.getString("sent_by");
            if (sent_by.length() > 2 && (sent_by != null)) {
                hmc_sent_by.setVisibility(View.VISIBLE);
                tv_sent_by.setText(sent_by);
            } else {
                hmc_sent_by.setVisibility(View.GONE);
            }
            iv_hmc_icon_3.setImageDrawable(Constants.USER_ICON);
        } else if (title.equalsIgnoreCase("circular")) {
            hmc_sent_by.setVisibility(View.VISIBLE);
            sent_by = payload.getString("title");
            if (sent_by.length() > 2 && (sent_by != null)) {
                hmc_sent_by.setVisibility(View.VISIBLE);
                tv_sent_by.setText(sent_by);
            } else {
                hmc_sent_by.setVisibility(View.GONE);
            }
            iv_hmc_icon_3.setImageDrawable(Constants.SUBJECT_ICON);
        } else {
            hmc_sent_by.setVisibility(View.GONE);
        }


        // If attachments is 2 or less, download box will be removed from visibility
        if (attachments != null && attachments.length() > 2) {
            hmc_download.setVisibility(View.VISIBLE);
            tv_download.setOnClickListener(new downloadAttachments(attachments));
        } else {
            hmc_download.setVisibility(View.GONE);
        }

        // Log firebase event
        if (title.equalsIgnoreCase("message")) {
            // Each known type logs one event whose name also fills the three params; an unknown
            // type logs nothing. Each branch also enables collection and sets a 2000 ms minimum
            // session and a 300000 ms (five minute) session timeout.
            bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "MessageNotificationReceived");
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "MessageNotificationReceived");
            bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessageNotificationReceived");
            analytics.logEvent("MessageNotificationReceived",bundleFirebase);

            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000);
            analytics.setSessionTimeoutDuration(300000);
        } else if (title.equalsIgnoreCase("homework")) {
            bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeworkNotificationReceived");
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeworkNotificationReceived");
            bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkNotificationReceived");
            analytics.logEvent("HomeworkNotificationReceived",bundleFirebase);

            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000);
            analytics.setSessionTimeoutDuration(300000);
        } else if (title.equalsIgnoreCase("circular")) {
            bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularNotificationReceived");
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularNotificationReceived");
            bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularNotificationReceived");
            analytics.logEvent("CircularNotificationReceived",bundleFirebase);

            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000);
            analytics.setSessionTimeoutDuration(300000);
        }
    }


    /* Method to init views used in the page */
    private void hmcInit() {
        // Looks up every view both setters use and sets the fixed icons for the date, description
        // and download rows; icon 3 is left to the setters because it changes with item type.
        tv_header = findViewById(R.id.header_text);
        tv_date = findViewById(R.id.date);
        tv_details = findViewById(R.id.details);
        tv_sent_by = findViewById(R.id.sent_by);
        tv_download = findViewById(R.id.download);
        // Adds the underline flag to the existing paint flags so the download text shows
        // underlined.
        tv_download.setPaintFlags(tv_download.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_title = findViewById(R.id.hmc_title);

        hmc_date = findViewById(R.id.hmc_date);
        hmc_details = findViewById(R.id.hmc_details);
        hmc_sent_by = findViewById(R.id.hmc_sent_by);
        hmc_download = findViewById(R.id.hmc_download);

        iv_hmc_icon_1 = findViewById(R.id.hmc_icon_1);
        iv_hmc_icon_2 = findViewById(R.id.hmc_icon_2);
        iv_hmc_icon_3 = findViewById(R.id.hmc_icon_3);
        iv_hmc_icon_4 = findViewById(R.id.hmc_icon_4);
        iv_hmc_icon_1.setImageDrawable(Constants.CALENDER_ICON);
        iv_hmc_icon_2.setImageDrawable(Constants.DESCRIPTION_ICON);
        iv_hmc_icon_4.setImageDrawable(Constants.DOWNLOAD_ICON);

        // Init fragment
        fragment_parent = findViewById(R.id.fragment_container_parent);
        // The attachment container stays hidden until a download click makes it visible.
        fragment_parent.setVisibility(View.GONE);
    }

    /* Method which closes the fragment when it is open */
    public void EndFragment(View v) {
        // Only hides the container; the fragment inside stays attached until the next download
        // click replaces it.
        fragment_parent.setVisibility(View.GONE);
    }

    /* Method which takes back to previous activity */
    public void BackToPrevious(View v) {
        // The public View parameter matches the signature that android:onClick handlers need.
        onBackPressed();
        finish();
    }

    /**
     * Click handler bound to one attachments string; each click builds a fresh AttachmentFragment
     * and passes the string under the "downloadAbles" argument.
     */
    private class downloadAttachments implements View.OnClickListener {

        String attachmentName;

        downloadAttachments(String attachment) {
            attachmentName = attachment;
        }

        @Override
        public void onClick(View v) {
            fragment_parent.setVisibility(View.VISIBLE);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            AttachmentFragment fragment = new AttachmentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("downloadAbles", attachmentName);
            fragment.setArguments(bundle);
            // replace swaps out any earlier attachment fragment instead of stacking a new one, and
            // the transaction is not put on the back stack.
            ft.replace(R.id.fragment_container, fragment); // Show the attachment fragment
            ft.commit();
        }
    }
}
