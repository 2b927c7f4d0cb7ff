/*
 * Shows a student's profile details that were saved earlier in the app's private shared
 * preferences. onCreateView inflates the layout and binds the nine TextViews. It then calls
 * getData, which reads nine string keys and hands off to setData. setData writes each value into
 * its view only when the value holds real text. Preferences are read through the context taken in
 * the constructor from GarnedorApp.getAppContext(), not through the hosting activity.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.fcm.GarnedorApp;

public class StudentProfileDataFragment extends Fragment {
    /**
     * These views are bound in StudentProfileDataFragmentInit, and setData writes to them, so they
     * must be bound before setData runs; onCreateView's call order ensures this.
     */
    TextView tv_fName, tv_mName, tv_address, tv_garnedor_id, tv_allergy, tv_udise_no, tv_dob, tv_blood_group, tv_aadhar_card_no;
    /**
     * Raw stored values, filled in by getData; each one is null when its key is absent, because
     * getData passes null as the default.
     */
    String fName, mName, address, garnedor_id, allergy, udise_no, dob, blood_group, aadhar_card_no;
    Context context;


    /**
     * The context is taken here, at construction, so getData can open preferences without asking
     * the fragment for its activity.
     */
    public StudentProfileDataFragment() {
        // Required empty public constructor
        context = GarnedorApp.getAppContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_profile_data, container, false);
        // Binding has to come before getData, because getData ends by calling setData, which uses
        // these view fields; swapping the two calls would leave the fields null when setData
        // reaches them.
        StudentProfileDataFragmentInit(view);
        getData();
        return view;
    }


    /**
     * Each id is looked up in the view just inflated from fragment_student_profile_data, so the
     * fields point at this fragment's own copies of the views.
     */
    private void StudentProfileDataFragmentInit(View v) {
        tv_blood_group = v.findViewById(R.id.student_profile_blood_group);
        tv_allergy = v.findViewById(R.id.student_profile_allergy);
        tv_dob = v.findViewById(R.id.student_profile_dob);
        tv_fName = v.findViewById(R.id.student_profile_fathers_name);
        tv_mName = v.findViewById(R.id.student_profile_mothers_name);
        tv_address = v.findViewById(R.id.student_profile_address);
        tv_udise_no = v.findViewById(R.id.student_profile_udise_no);
        tv_garnedor_id = v.findViewById(R.id.student_profile_garnedor_id);
        tv_aadhar_card_no = v.findViewById(R.id.student_profile_aadhar_card_no);
    }

    /**
     * Key names do not all match field names: the date of birth is read from "birth_date" and the
     * Aadhaar number from "aadharCard". A writer elsewhere must use the same keys in the same
     * preferences file.
     */
    private void getData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        blood_group = sharedPreferences.getString("blood_group", null);
        allergy = sharedPreferences.getString("allergy", null);
        dob = sharedPreferences.getString("birth_date", null);
        fName = sharedPreferences.getString("father_name", null);
        mName = sharedPreferences.getString("mother_name", null);
        address = sharedPreferences.getString("address", null);
        udise_no = sharedPreferences.getString("udise_no", null);
        garnedor_id = sharedPreferences.getString("garnedor_id", null);
        aadhar_card_no = sharedPreferences.getString("aadharCard", null);
        setData();
    }

    /**
     * Each field gets the same four-way test: null, empty, a single space and the literal
     * four-letter text null are all skipped, and a skipped view keeps the text the layout gave it.
     * Two spaces, for example, pass the test and are shown.
     */
    private void setData() {
        if (blood_group != null && !blood_group.equals("") && !blood_group.equals(" ") && !blood_group.equals("null")) {
            tv_blood_group.setText(blood_group);
        }

        if (allergy != null && !allergy.equals("") && !allergy.equals(" ") && !allergy.equals("null")) {
            tv_allergy.setText(allergy);
        }

        if (dob != null && !dob.equals("") && !dob.equals(" ") && !dob.equals("null")) {
            tv_dob.setText(dob);
        }

        if (fName != null && !fName.equals("") && !fName.equals(" ") && !fName.equals("null")) {
            tv_fName.setText(fName);
        }

        if (mName != null && !mName.equals("") && !mName.equals(" ") && !mName.equals("null")) {
            tv_mName.setText(mName);
        }

        if (address != null && !address.equals("") && !address.equals(" ") && !address.equals("null")) {
            tv_address.setText(address);
        }

        if (udise_no != null && !udise_no.equals("") && !udise_no.equals(" ") && !udise_no.equals("null")) {
            tv_udise_no.setText(udise_no);
        }

        if (garnedor_id != null && !garnedor_id.equals("") && !garnedor_id.equals(" ") && !garnedor_id.equals("null")) {
            tv_garnedor_id.setText(garnedor_id);
        }

        if (aadhar_card_no != null && !aadhar_card_no.equals("") && !aadhar_card_no.equals(" ") && !aadhar_card_no.equals("null")) {
            tv_aadhar_card_no.setText(aadhar_card_no);
        }
    }

}
