/*
 * Lists circulars for the student's class and opens one in a detail screen when its row is tapped.
 * onCreate binds the views, reads the student's class, division and name from shared preferences,
 * then loads circulars from CircularDataSource using that class as the filter. Pulling to refresh
 * asks Network.getSecureCirculars for new data and then reloads from the same local source. The
 * activity is the row click listener handed to CircularTableAdapter, and onClick uses the view id
 * as an index into circularList. Other screens fill the shared preferences these reads depend on.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.CircularTableAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.CircularDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Circular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Passed to CircularTableAdapter as the click listener, so every row tap lands in onClick below.
 */
public class SecureCircularsActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tv_name, tv_class;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced on each load; onClick indexes into whichever list was loaded last.
     */
    List<Circular> circularList;
    LinearLayout fragment_parent;
    CircularTableAdapter adapter;
    String student_class, student_std, student_div, student_name;
    SharedPreferences sharedPreferences;
    TextView tv_header;
    ImageView no_data_img;
    FirebaseAnalytics analytics;
    SwipeRefreshLayout refreshLayout;
    LinearLayout layout_circulars_available, layout_circulars_unavailable;
    /**
     * Holds the attachment of the last tapped circular.
     */
    String download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_circulars);

        analytics = FirebaseAnalytics.getInstance(this);

        // Order matters: views must exist before they are filled, and setStudentData sets
        // student_std, which fetchSecureCirculars uses as its filter.
        circularInit();
        setStudentData();  //to set the name and class of the student on top of the screen
        fetchSecureCirculars();
    }

    private void circularInit() {
        tv_name = findViewById(R.id.secure_circulars_child_name);
        tv_class = findViewById(R.id.secure_circulars_child_class);
        recyclerView = findViewById(R.id.circular_recycler);
        // Created once and set on the RecyclerView again on each non-empty load.
        layoutManager = new LinearLayoutManager(this);

        fragment_parent = findViewById(R.id.fragment_container_parent);
        // The container handed to the adapter starts hidden; EndFragment hides it again.
        fragment_parent.setVisibility(View.GONE);

        tv_header = findViewById(R.id.header_text);
        no_data_img = findViewById(R.id.no_data_img);
        // Tints the empty-list image with colorPrimaryDark by multiplying its colours.
        no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.MULTIPLY);

        tv_header.setText("Circulars");

        refreshLayout = findViewById(R.id.refresh_circulars);
        layout_circulars_available = findViewById(R.id.secure_circulars_available);
        layout_circulars_unavailable = findViewById(R.id.secure_circulars_unavailable);

        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // All three spinner colours are the same, so the refresh spinner shows one colour.
        refreshLayout.setOnRefreshListener(new Refresh());
    }

    private class Refresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {

            // When offline nothing is requested and the spinner stops. When online, the list is
            // re-read from local storage after the call returns.
            if (Network.isInternetAvailable(SecureCircularsActivity.this)) {

                Network.getSecureCirculars(SecureCircularsActivity.this, new DataCallback() {
                    @Override
                    public void onSuccess(String response) {

                        // The list is reloaded from local storage whatever the server replied, so
                        // a failed call still redraws the current data.
                        fetchSecureCirculars();

                        // Only the exact reply "error" suppresses the toast; the spinner stops in
                        // both cases.
                        if (!response.equals("error"))
                            Toast.makeText(SecureCircularsActivity.this, "Refreshed", Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);

                    }
                });
            } else {
                refreshLayout.setRefreshing(false);
            }

        }
    }

    /**
     * Each call builds a new data source and adapter, so refreshes show a fresh list rather than
     * appending to the old one.
     */
    private void fetchSecureCirculars() {
        CircularDataSource circularDataSource = new CircularDataSource();

        // Filtered by student_std, which is null if setStudentData found no saved class.
        circularList = circularDataSource.getAllCirculars(SecureCircularsActivity.this, student_std);
        Log.e("Size", circularList.size() + " ");

        // Zero circulars shows the placeholder layout and leaves the RecyclerView with its
        // previous adapter, if any.
        if (circularList.size() < 1) {
            layout_circulars_available.setVisibility(View.GONE);
            layout_circulars_unavailable.setVisibility(View.VISIBLE);
        } else {
            layout_circulars_available.setVisibility(View.VISIBLE);
            layout_circulars_unavailable.setVisibility(View.GONE);

            adapter = new CircularTableAdapter(circularList, this, fragment_parent);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Must run before fetchSecureCirculars and before any row click, since both read student_std
     * and student_div.
     */
    private void setStudentData() {
        sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);

        student_std = sharedPreferences.getString("schoolClass", null);
        student_div = sharedPreferences.getString("schoolDiv", null);
        student_name = sharedPreferences.getString("sName", null);

        // For example, class "5" and division "A" show "5 - A"; a missing value appears as the
        // text "null".
        student_class = student_std + " - " + student_div;

        tv_name.setText(student_name);
        tv_class.setText(student_class);
    }

    @Override
    public void onClick(View v) {
        // the clicked row's view id is its index in circularList
        int rowID = v.getId();
        // Id 0 is ignored.
        if (rowID != 0) {
            Log.e("rid", String.valueOf(rowID));
            String date = circularList.get(rowID).getPostDate();
            Log.e("DATE", "" + date);
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Drops the year, so a post dated day 05 of month 11 becomes "05-11".
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM");

            Date parsedDate = null;
            try {
                // The post date must match yyyy-MM-dd. If parsing fails, parsedDate stays null and the
                // format call below throws.
                parsedDate = originalFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Logs a CircularDetails event on every tap, using the same string for id, name and
            // content type.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularDetails");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularDetails");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularDetails");
            analytics.logEvent("CircularDetails", bundle);
            // These settings are reapplied on every tap: a 2000 ms minimum session and a 300000 ms
            // (five-minute) session timeout.
            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000);
            analytics.setSessionTimeoutDuration(300000);
            String requiredFormat = targetFormat.format(parsedDate);
            // Content, title and attachment all come from the same row index as the date.
            String details = circularList.get(rowID).getPostContent();
            String sent_by = circularList.get(rowID).getPostTitle();
            download= circularList.get(rowID).getPostAttachment();

            Intent intent=new Intent(SecureCircularsActivity.this,SecureHMCDetailsActivity.class);
            intent.putExtra("header","Circular");
            // For example, class "5" and division "A" give "Circular for 5 A".
            intent.putExtra("title","Circular for "+student_std+" "+student_div);
            intent.putExtra("date",requiredFormat);
            intent.putExtra("details",details);
            intent.putExtra("sent_by", sent_by);
            intent.putExtra("attachments", download);
            Log.e("DATA",requiredFormat+" "+details+" "+sent_by+" "+download);
            startActivity(intent);
        }
    }

    /**
     * Hides the container that was passed to the adapter.
     */
    public void EndFragment(View view) {
        fragment_parent.setVisibility(View.GONE);
    }

    //method for manually handling the toolbar back press
    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }
}
