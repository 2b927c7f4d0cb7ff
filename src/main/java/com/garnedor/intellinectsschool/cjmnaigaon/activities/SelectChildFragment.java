/*
 * Shows the same child list as SelectChildActivity, but inside a fragment: on each view creation
 * it parses the stored children, binds them to a RecyclerView, and starts the same five Network
 * requests with the fragment's context.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.SelectChildRecyclerAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Child;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment form of the child list, fed from the children stored under "childData" as in
 * SelectChildActivity.
 */
public class SelectChildFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<Child> childList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_child, container, false);
        // getContext is called while the fragment is attached, which is when onCreateView runs.
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        // The empty default fails to parse, so with no stored children the list comes out empty.
        String childData = sharedPreferences.getString("childData", "");
        recyclerView = view.findViewById(R.id.sc_frag_recycler);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ArrayList<Child> children = setChildData(childData);
        adapter = new SelectChildRecyclerAdapter(children, getContext());
        recyclerView.setAdapter(adapter);

        // These calls run on every onCreateView, so each time the view is recreated all five
        // requests are started again.
        Network.getSecureCirculars(getContext());
        Network.getSecureMessages(getContext());
        Network.getSecureHomework(getContext());
        Network.getClassTimetable(getContext());
        Network.getExamTimeTable(getContext());
        return view;
    }

    /**
     * Same parsing rules as SelectChildActivity: elements missing a key are skipped. childList is
     * emptied first, so a view recreated on the same instance lists each child once.
     */
    private ArrayList<Child> setChildData(String childData) {
        JSONArray jsonArray;
        JSONObject childJson;
        childList.clear();
        try {
            // Text that does not parse is caught by the outer handler, leaving the list empty
            // because it was cleared just above.
            jsonArray = new JSONArray(childData);

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A non-object element or a missing key throws here, and only that element is
                    // skipped.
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
        // The field itself is returned, so the adapter shares the list that the next call clears
        // and refills.
        return childList;
    }
}
