/*
 * Fills the attendance page of the student profile from a JSON array stored under
 * "attendance_frag_data", one AttendanceContract row per element, shown in a RecyclerView. When
 * nothing is stored, the no-data layout is shown in place of the header and list. It shares
 * Constants.ATTENDANCE_CHECK with SecureStudentProfileActivity, which resets the flag to 0 when
 * the profile is left; this fragment sets it to 1 once its rows are built.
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
import android.widget.LinearLayout;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.AttendanceFragmentAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.models.AttendanceContract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfileAttendanceFragment extends Fragment {

    AttendanceFragmentAdapter adapter;
    /**
     * Rows are appended to this list only while ATTENDANCE_CHECK is 0 or the list is empty, so a
     * recreated view reuses the rows already built and a new instance builds its own.
     */
    ArrayList<AttendanceContract> contract = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_profile_attendance, container, false);
        LinearLayout attendance_fragment_top = view.findViewById(R.id.attendance_fragment_top);
        LinearLayout attendance_fragment_recycler_parent =
                view.findViewById(R.id.attendance_fragment_recycler_parent);
        LinearLayout nda_layout = view.findViewById(R.id.no_data_available_layout);
        RecyclerView recyclerView = view.findViewById(R.id.attendance_fragment_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        // A null default separates "never stored" from stored data. Stored text that does not
        // parse still shows the data layouts, but the catch below leaves the list without an
        // adapter.
        String att_data = sharedPreferences.getString("attendance_frag_data", null);
        Log.e("SAP", att_data + " ");
        JSONArray json_array;
        if (att_data != null) {
            nda_layout.setVisibility(View.GONE);
            attendance_fragment_top.setVisibility(View.VISIBLE);
            attendance_fragment_recycler_parent.setVisibility(View.VISIBLE);
            try {
                json_array = new JSONArray(att_data);
                Log.e("SAPL", json_array.length() + " ");
                // Rows are only added the first time for this instance; the flag is reset when the
                // profile screen is left
                if (Constants.ATTENDANCE_CHECK == 0 || contract.isEmpty()) {
                    for (int i = 0; i < json_array.length(); i++) {
                        Log.e("Here", "Here" + Constants.ATTENDANCE_CHECK);
                        // Each element needs month, presentDays and workingDays as strings and
                        // monthPOS as an int. One bad element jumps to the catch: rows already
                        // added stay, the flag stays unchanged, and no adapter is set.
                        JSONObject json = json_array.getJSONObject(i);
                        AttendanceContract attendanceContract = new AttendanceContract(json.getString("month"),
                                json.getString("presentDays"), json.getString("workingDays"),
                                json.getInt("monthPOS"));
                        contract.add(attendanceContract);
                    }
                    Constants.ATTENDANCE_CHECK = 1;
                }
                // A new adapter is made on every view creation, always over the same contract
                // list.
                adapter = new AttendanceFragmentAdapter(contract, getContext());
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            nda_layout.setVisibility(View.VISIBLE);
            attendance_fragment_top.setVisibility(View.GONE);
            attendance_fragment_recycler_parent.setVisibility(View.GONE);
        }
        return view;
    }
}
