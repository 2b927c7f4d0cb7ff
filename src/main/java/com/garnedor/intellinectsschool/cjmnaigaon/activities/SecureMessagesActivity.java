/*
 * Shows the messages for the student's standard and division read from shared preferences, loading
 * them from local storage through MessageDataSource into a RecyclerView or showing an empty-state
 * panel. onCreate sets the student header before fetchSecureMessages, because that query uses the
 * stored standard and division. Tapping a row logs an analytics event and opens
 * SecureHMCDetailsActivity with the message's date, content, teacher and attachment. A
 * swipe-to-refresh calls the network refresh and then reloads the list from local storage,
 * whatever the outcome.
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
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.MessageTableAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.MessageDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SecureMessagesActivity extends AppCompatActivity implements View.OnClickListener {


    TextView tv_name, tv_class, tv_header;
    String student_std, student_div, student_name, student_class;
    SharedPreferences sharedPreferences;
    LinearLayout layout_msg_available;
    LinearLayout layout_msg_unavailable;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    LinearLayout message_table_header;
    LinearLayout fragment_parent;
    ImageView no_data_img;
    /**
     * Holds the launching intent's extras; onClick declares its own local bundle with the same
     * name for analytics.
     */
    Bundle bundle;
    MessageTableAdapter adapter;
    /**
     * The rows currently shown; onClick indexes into this list, so it must match the list given to
     * the adapter.
     */
    List<Message> messageList;
    SwipeRefreshLayout refreshLayout;
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_messages);
        analytics = FirebaseAnalytics.getInstance(this);
        message_table_header = findViewById(R.id.message_table_header);
        tv_name = findViewById(R.id.secure_msg_child_name);
        tv_class = findViewById(R.id.secure_msg_child_class);
        tv_header = findViewById(R.id.header_text);
        no_data_img = findViewById(R.id.no_data_img);
        // Tints the empty-state image by multiplying the primary dark color onto it.
        no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.MULTIPLY);
        tv_header.setText(R.string.messages_small);
        refreshLayout = findViewById(R.id.refresh_messages);

        layout_msg_available = findViewById(R.id.secure_message_available);
        layout_msg_unavailable = findViewById(R.id.secure_message_unavailable);
        recyclerView = findViewById(R.id.message_recycler);
        // Created here but attached to the RecyclerView only in fetchSecureMessages, and only when
        // there is at least one message.
        layoutManager = new LinearLayoutManager(this);

        fragment_parent = findViewById(R.id.fragment_container_parent);
        // Starts hidden; the container goes to the adapter, and EndFragment hides it again.
        fragment_parent.setVisibility(View.GONE);
        bundle = getIntent().getExtras();

        // Must come before fetchSecureMessages, which queries with the std and div read here.
        setStudentData();

        fetchSecureMessages();

        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(new Refresh());
    }

    private void fetchSecureMessages() {

        MessageDataSource messageDataSource = new MessageDataSource();
        // Unlike the homework source, this query also takes a Context; the list is replaced on
        // each call, including after a refresh.
        messageList = messageDataSource.getAllMessageStdDiv(this, student_std, student_div);
        Log.e("message size", messageList.size() + " ");
        // An empty result hides the list panel and shows the no-messages panel; the old adapter is
        // left attached.
        if (messageList.size() < 1) {
            layout_msg_available.setVisibility(View.GONE);
            layout_msg_unavailable.setVisibility(View.VISIBLE);
        } else {
            // Clears the old row views before a new adapter is attached on reload.
            recyclerView.removeAllViews();
            layout_msg_available.setVisibility(View.VISIBLE);
            layout_msg_unavailable.setVisibility(View.GONE);
            adapter = new MessageTableAdapter(messageList, SecureMessagesActivity.this, fragment_parent);
            recyclerView.setAdapter(adapter);
            // The same layout manager instance is set again on every non-empty reload.
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    private void setStudentData() {
        //Fetching student data from SharedPreferences to set the details
        sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        student_std = sharedPreferences.getString("schoolClass", null);
        student_div = sharedPreferences.getString("schoolDiv", null);
        student_name = sharedPreferences.getString("sName", null);
        // Missing preference keys give null, so the label becomes "null - null" by string
        // concatenation.
        student_class = student_std + " - " + student_div;

        tv_name.setText(student_name);
        tv_class.setText(student_class);

    }

    /**
     * Runs the normal back action, then calls finish() as well.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }


    @Override
    public void onClick(View v) {
        // The clicked view's id serves as the index into messageList, so each row's id must equal
        // its position; id 0 is ignored.
        int rowID = v.getId();
        if (rowID != 0) {
            Log.e("rid", String.valueOf(rowID));

            // id is passed to fetch the details
            String date = messageList.get(rowID).getPostDateGmt();
            Log.e("DATE", "" + date);
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Output keeps day and month only, dropping the year.
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM");
            Date parsedDate = null;
            try {
                parsedDate = originalFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,
                    "MessageDetails");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                    "MessageDetails");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessageDetails");
            analytics.logEvent("MessageDetails", bundle);
            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000); //in milliseconds
            // 500 * 60 * 10 = 300000 ms, a five-minute session timeout, set again on every tap.
            analytics.setSessionTimeoutDuration(500 * 60 * 10); //in milliseconds
            String requiredFormat = targetFormat.format(parsedDate);
            String details = messageList.get(rowID).getPostContent();
            String sent_by = messageList.get(rowID).getTeacher();
            String download = messageList.get(rowID).getImage();

            // Same details screen as homework; the "header" extra tells it which kind of item it
            // is showing.
            Intent intent = new Intent(this, SecureHMCDetailsActivity.class);
            intent.putExtra("header", "Message");
            intent.putExtra("title", "Message for " + student_std + " " + student_div);
            intent.putExtra("date", requiredFormat);
            intent.putExtra("details", details);
            intent.putExtra("sent_by", sent_by);
            intent.putExtra("attachments", download);
            // Logs the extras being passed, with dashes marking where the sender and attachment
            // values end.
            Log.e("DATA", requiredFormat + " " + details + " " + sent_by + "-" + download + "-");

            startActivity(intent);
        }
    }

    /**
     * Hides the container; the list itself is left as it is.
     */
    public void EndFragment(View view) {
        fragment_parent.setVisibility(View.GONE);
    }

    /**
     * Pulls new data over the network, then reloads from local storage.
     */
    private class Refresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Without a connection the spinner is stopped at once so it does not keep spinning.
            if (Network.isInternetAvailable(SecureMessagesActivity.this)) {
                Network.getSecureMessagesRefresh(SecureMessagesActivity.this, new DataCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Reloads local data whatever the response; the toast is skipped only when
                        // the response is the literal "error".
                        fetchSecureMessages();
                        if (!response.equals("error"))
                            Toast.makeText(SecureMessagesActivity.this, "Refreshed", Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
