/*
 * Lists the children stored as a JSON array under "childData": each element becomes a Child, and
 * the resulting list backs a RecyclerView through SelectChildRecyclerAdapter. After the list is
 * set up, five Network requests are started with this activity as context. Both the header back
 * button and the system back key start HomeActivity in a fresh task and finish this screen.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.SelectChildRecyclerAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Child;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectChildActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    TextView tv_header;
    ArrayList<Child> childList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_child);

        final SharedPreferences sharedPreferences =
                getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        // The empty default is not a valid JSON array, so with nothing stored setChildData logs
        // the parse error and the list stays empty.
        String childData = sharedPreferences.getString("childData", "");

        tv_header = findViewById(R.id.header_text);
        tv_header.setText(R.string.select_child);
        tv_header.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.select_child_recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ArrayList<Child> children = setChildData(childData);
        adapter = new SelectChildRecyclerAdapter(children, this);
        recyclerView.setAdapter(adapter);

        // These requests are started on every onCreate. Nothing in this activity reads their
        // results.
        Network.getSecureCirculars(this);
        Network.getSecureMessages(this);
        Network.getSecureHomework(this);
        Network.getClassTimetable(this);
        Network.getExamTimeTable(this);
    }

    /**
     * Builds the children from the stored JSON text. An element that is not an object or lacks any
     * of the eight keys throws JSONException, so that one element is skipped and the loop goes on.
     * Text that does not parse at all is caught by the outer handler. Rows are appended to
     * childList without clearing it, and the field itself is returned, so the adapter holds this
     * same list.
     */
    private ArrayList<Child> setChildData(String childData) {
        JSONArray jsonArray;
        JSONObject childJson;
        try {
            jsonArray = new JSONArray(childData);

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    childJson = jsonArray.getJSONObject(i);
                    Child selectChild = new Child(childJson.getString("studentId"), childJson.getString("name"),
                            childJson.getString("schoolClass"), childJson.getString("schoolDiv"),
                            childJson.getString("studentProfile"), childJson.getString("attendanceType"),
                            childJson.getString("intellinectid"), childJson.getString("schoolBoard"));
                    childList.add(selectChild);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("", "" + e.toString());
        }
        return childList;
    }

    public void BackToPrevious(View view) {
        Intent i = new Intent(SelectChildActivity.this, HomeActivity.class);
        // CLEAR_TASK with NEW_TASK leaves HomeActivity as the only activity in the new task, so
        // back from home does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; HomeActivity is then started in a
        // fresh task, as in BackToPrevious.
        super.onBackPressed();
        Intent i = new Intent(SelectChildActivity.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
