/*
 * Shows the academics page of the student profile by inflating its fixed layout; it reads no data
 * and keeps no state.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class StudentProfileAcademicsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_profile_academics, container, false);
    }
}
