/*
 * Chooses an attendance view from the "attendanceType" value saved in shared preferences and opens
 * CalendarActivity for it straight away. Daily passes the current month and year and closes this
 * screen. Monthly and termwise pass a "from" extra and keep this screen, showing only the matching
 * option so the user can reopen it. The click listeners repeat the same three launches, but the
 * daily one does not close this screen.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

import java.util.Calendar;

public class SecureAttendanceActivity extends AppCompatActivity {

    TextView tv_daily, tv_monthly, tv_term_wise;
    /**
     * Compared case-insensitively, so "Daily" and "DAILY" both select the daily view.
     */
    String attendanceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_attendance);

        tv_daily = findViewById(R.id.attendance_daily);
        tv_monthly = findViewById(R.id.attendance_monthly);
        tv_term_wise = findViewById(R.id.attendance_term_wise);

        SharedPreferences prefs = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        attendanceType = prefs.getString("attendanceType", null);

        // If the preference was never saved, the value is null and equalsIgnoreCase below throws a
        // NullPointerException.
        assert attendanceType != null;
        // A value matching none of the three names opens nothing and leaves all three options at
        // their layout visibility.
        if (attendanceType.equalsIgnoreCase("daily")) {

            tv_daily.setVisibility(View.VISIBLE);
            tv_monthly.setVisibility(View.GONE);
            tv_term_wise.setVisibility(View.GONE);

            Intent mIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
            Calendar cal = Calendar.getInstance();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // For example, when Calendar.MONTH returns 2 (March), pos is 3 and year is the current
            // four-digit year.
            mIntent.putExtra("pos", cal.get(Calendar.MONTH) + 1);// since month is starting with 0, so added + 1
            mIntent.putExtra("year", cal.get(Calendar.YEAR));
            startActivity(mIntent);
            // Closing here means Back from the calendar does not return to this screen for daily
            // attendance.
            finish();

        } else if (attendanceType.equalsIgnoreCase("monthly")) {

            // This screen stays open under the calendar, showing only the monthly option.
            tv_daily.setVisibility(View.GONE);
            tv_monthly.setVisibility(View.VISIBLE);
            tv_term_wise.setVisibility(View.GONE);

            Intent mIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
            mIntent.putExtra("from", "monthly");
            startActivity(mIntent);

        } else if (attendanceType.equalsIgnoreCase("termwise")) {

            tv_daily.setVisibility(View.GONE);
            tv_monthly.setVisibility(View.GONE);
            tv_term_wise.setVisibility(View.VISIBLE);

            Intent mIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
            mIntent.putExtra("from", "termwise");
            startActivity(mIntent);

        }

        // Unlike the automatic daily launch above, this click keeps this screen open and sets no
        // task flag.
        tv_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
                Calendar cal = Calendar.getInstance();
                mIntent.putExtra("pos", cal.get(Calendar.MONTH) + 1);// since month is starting with 0, so added + 1
                mIntent.putExtra("year", cal.get(Calendar.YEAR));
                startActivity(mIntent);
            }
        });

        tv_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
                mIntent.putExtra("from", "monthly");
                startActivity(mIntent);
            }
        });

        tv_term_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
                mIntent.putExtra("from", "termwise");
                startActivity(mIntent);
            }
        });

    }

    //method for manually handling the toolbar back press
    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }
}
