/*
 * Shows the homework list for the student's standard and division saved in shared preferences,
 * reading rows from local storage through HomeworkDataSource and switching between a list panel
 * and an empty-state panel. onCreate loads the student header first, because fetchSecureHomework
 * queries by the standard and division it sets. Tapping a row logs an analytics event and opens
 * SecureHMCDetailsActivity with that homework's fields. A swipe-to-refresh downloads fresh data
 * over the network and then reloads the list from local storage.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.HomeworkTableAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.HomeworkDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Homework;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SecureHomeworkActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tv_name, tv_class, tv_header;
    String student_std, student_div, student_name, student_class;
    SwipeRefreshLayout refreshLayout;

    SharedPreferences sharedPreferences;
    LinearLayout fragment_parent;
    LinearLayout layout_hw_available, layout_hw_unavailable;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    HomeworkTableAdapter adapter;
    ImageView no_data_img;
    /**
     * The rows currently on screen; onClick indexes into this list, so it must be the same list
     * that was given to the adapter.
     */
    List<Homework> homeworkList;
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_homework);
        analytics = FirebaseAnalytics.getInstance(this);
        tv_name = findViewById(R.id.secure_hw_child_name);
        tv_class = findViewById(R.id.secure_hw_child_class);
        tv_header = findViewById(R.id.header_text);
        no_data_img = findViewById(R.id.no_data_img);
        // Tints the empty-state image by multiplying the primary dark color onto the drawable.
        no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.MULTIPLY);
        tv_header.setText(R.string.homework);
        refreshLayout = findViewById(R.id.refresh_hw);
        layout_hw_available = findViewById(R.id.secure_homework_available);
        layout_hw_unavailable = findViewById(R.id.secure_homework_unavailable);

        fragment_parent = findViewById(R.id.fragment_container_parent);
        // Starts hidden; the container is handed to the adapter, and EndFragment hides it again.
        fragment_parent.setVisibility(View.GONE);
        //initialize recycler view
        recyclerView = findViewById(R.id.hw_recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Must run before fetchSecureHomework, which queries with the std and div values read
        // here.
        setStudentData();

        fetchSecureHomework();
        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(new Refresh());
    }

    private void setStudentData() {
        //Retrieving student data from SharedPreferences to set the header.
        sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        student_std = sharedPreferences.getString("schoolClass", null);
        student_div = sharedPreferences.getString("schoolDiv", null);
        student_name = sharedPreferences.getString("sName", null);
        // Missing keys come back as null, and string concatenation then produces the label "null -
        // null".
        student_class = student_std + " - " + student_div;
        tv_name.setText(student_name);
        tv_class.setText(student_class);
    }

    private void fetchSecureHomework() {
        // getting all the homework

        HomeworkDataSource homeworkDataSource = new HomeworkDataSource();
        // Replaces the list on every call, including after a refresh; an empty result shows the
        // no-homework panel instead of the list.
        homeworkList = homeworkDataSource.getAllHomeworkStdDiv(student_std, student_div);
        Log.e("hw size", homeworkList.size() + " ");
        if (homeworkList.size() < 1) {
            layout_hw_available.setVisibility(View.GONE);
            layout_hw_unavailable.setVisibility(View.VISIBLE);
        } else {
            layout_hw_available.setVisibility(View.VISIBLE);
            layout_hw_unavailable.setVisibility(View.GONE);
            // A new adapter is built on each load so the reloaded list is shown; it also gets this
            // activity and the fragment container.
            adapter = new HomeworkTableAdapter(homeworkList, SecureHomeworkActivity.this, fragment_parent);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Runs the normal back action and then calls finish() as well.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }


    @Override
    public void onClick(View v) {
        // The clicked view's id is used directly as the position in homeworkList, so rows need ids
        // equal to their list index; an id of 0 is ignored.
        int rowID = v.getId();
        if (rowID != 0) {
            Log.e("rid", String.valueOf(rowID));

            // id is passed to get details from the list
            String date = homeworkList.get(rowID).getDate();
            Log.e("DATE", "" + date);
            // Converts the stored yyyy-MM-dd date into day-month for the details screen, dropping
            // the year.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM");
            Date parsedDate = null;
            try {
                parsedDate = originalFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,
                    "HomeworkDetails");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                    "HomeworkDetails");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkDetails");
            analytics.logEvent("HomeworkDetails", bundle);
            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000); //in milliseconds
            // 500 * 60 * 10 = 300000 ms, which is a five-minute session timeout; these analytics
            // settings are applied again on every row tap.
            analytics.setSessionTimeoutDuration(500 * 60 * 10); //in milliseconds
            String requiredFormat = targetFormat.format(parsedDate);
            String details = homeworkList.get(rowID).getContent();
            String sent_by = homeworkList.get(rowID).getSubject();
            String download = homeworkList.get(rowID).getImage();

            //passing these data to SecureHMCDetailsActivity using intent
            Intent intent = new Intent(this, SecureHMCDetailsActivity.class);
            intent.putExtra("header", "Homework");
            intent.putExtra("title", "Homework for " + student_std + " " + student_div);
            intent.putExtra("date", requiredFormat);
            intent.putExtra("details", details);
            intent.putExtra("sent_by", sent_by);
            intent.putExtra("attachments", download);

            startActivity(intent);
        }
    }

    /**
     * Hides the container again without touching the list.
     */
    public void EndFragment(View view) {
        fragment_parent.setVisibility(View.GONE);
    }

    /**
     * Pulls new data over the network, then reloads the list from local storage.
     */
    private class Refresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Without a connection the spinner is stopped at once so it does not keep running.
            if (Network.isInternetAvailable(SecureHomeworkActivity.this)) {
                Network.getSecureHomework(SecureHomeworkActivity.this, new DataCallback() {
                    @Override
                    public void onSuccess(@NonNull String response) {
                        // Local data is reloaded whatever the response; only the toast is skipped
                        // when the network call returns the literal "error".
                        fetchSecureHomework();
                        if (!response.equals("error"))
                            Toast.makeText(SecureHomeworkActivity.this, "Refreshed", Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
