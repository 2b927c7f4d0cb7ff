/*
 * Paints a student's daily attendance onto a Caldroid month calendar, with a legend grid of status
 * names. onCreate opens the calendar on the month from the intent, then createArray rebuilds the
 * attendance cached in shared preferences as one DailyMain per month and paints the opening month.
 * Each time the user swipes to another month, the listener repaints through populateCalendar and
 * SetCalendar. populateCalendar picks that month's days and its two neighbours from the shared
 * mArrMainDailyDetails list. SetCalendar clears the neighbours' colours and colours each day by
 * its status code.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.AttendanceAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.models.DailyDetails;
import com.garnedor.intellinectsschool.cjmnaigaon.models.DailyMain;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends AppCompatActivity {
    /**
     * Created in onCreate before createArray runs; SetCalendar and the month listener both draw
     * through it.
     */
    private CaldroidFragment caldroidFragment;
    GridView grid_view;
    String schoolId = "", role = "";
    Long userId;
    /**
     * mIntMonth is 1-based, as Caldroid expects; mIntYear stays 0 when the intent carries no
     * "year".
     */
    int mIntMonth, mIntYear;
    ArrayList<DailyDetails> mArrDeselect;
    /**
     * Built once by createArray and read again on every month change, so it keeps the data parsed
     * on the first load.
     */
    ArrayList<DailyMain> mArrMainDailyDetails;
    TextView tv_header;
    /**
     * Labels for the legend grid; AttendanceAdapter receives them in this order.
     */
    String[] mStringLegendNames = {"Present", "Absent", "Sick Leave", "Half Day", "Extra-curricular", "Holiday",
            "Other", "Weekly off"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        tv_header = findViewById(R.id.header_text);
        tv_header.setText(R.string.attendance);
        grid_view = findViewById(R.id.attendance_grid_view);

        mArrMainDailyDetails = new ArrayList<>();
        mArrDeselect = new ArrayList<>();
        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "Convent of Jesus & Mary HS App", MODE_PRIVATE);
        schoolId = pref.getString("key_of_school_id", null);
        userId = pref.getLong("key_of_uid", 0);
        role = pref.getString("key_of_role", null);

        grid_view.setAdapter(new AttendanceAdapter(this, mStringLegendNames));
        // Monthly and term-wise attendance give no "pos": they open on the current month
        mIntMonth = getIntent().getIntExtra("pos", Calendar.getInstance().get(Calendar.MONTH) + 1);
        mIntYear = getIntent().getIntExtra("year", 0);
        // Setup caldroid fragment

        // Setup arguments
        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        args.putInt(CaldroidFragment.MONTH, mIntMonth);
        // The calendar opens on the "pos" month of the "year" extra, or of the current year without one.
        args.putInt(CaldroidFragment.YEAR, mIntYear != 0 ? mIntYear : cal.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, true);
        caldroidFragment.setArguments(args);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar, caldroidFragment);
        t.commit();
        // The listener is registered after the commit; from then on each month change repaints via
        // populateCalendar.
        caldroidFragment.setCaldroidListener(listener);

        try {
            // A JSON error is only printed, which leaves the calendar without any attendance
            // colours.
            createArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public CaldroidListener listener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
        }

        @Override
        public void onChangeMonth(int month, int year) {
            // Caldroid reports a 1-based month; only the month number is passed on, so entries are
            // matched by month regardless of year.
            populateCalendar(mArrMainDailyDetails, month);
        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onCaldroidViewCreated() {

        }

    };

    /**
     * Expects the cached body to look like
     * {"daily_attendance":[{"month":m,"year":y,"daily_details":{"<day>":"<status>",...}},...]}; a
     * missing key throws JSONException to the caller.
     */
    private void createArray() throws JSONException {
        SharedPreferences prefs = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        String jsonBody = prefs.getString("attendance_resp", null);

        JSONObject obj = new JSONObject(jsonBody);
        JSONArray jArr = obj.getJSONArray("daily_attendance");

        for (int i = 0; i < jArr.length(); i++) {
            DailyMain mDm = new DailyMain();
            JSONObject jObj_month = jArr.getJSONObject(i);
            JSONObject jObj_daily = jObj_month.getJSONObject("daily_details");

            ArrayList<DailyDetails> dailyDetailsArrayList = new ArrayList<>();

            int month = jObj_month.getInt("month");
            int year = jObj_month.getInt("year");
            mDm.setMonth(month);
            mDm.setYear(year);

            Map<String, String> map = new HashMap<>();
            for (Iterator<String> jIterator = jObj_daily.keys(); jIterator.hasNext(); ) {
                String i_key = jIterator.next();
                String j_value = jObj_daily.getString(i_key);
                Log.e("", "in attendance activity h ");
                DailyDetails dd = new DailyDetails();
                // Builds the string later read by the dd-MM-yyyy parser; for day key "7" in month
                // 3 this gives "7-3-" plus the year, which parses because numeric fields separated
                // by '-' need not have two digits.
                String string_date = i_key + "-" + month + "-" + year;
                dd.setDaily_date(string_date);
                Log.e("", "Date i : " + string_date);
                Log.e("", "value  j : " + j_value);
                dd.setStatus(j_value);
                dailyDetailsArrayList.add(dd);
                Log.e("", "in attendance activity hk ");
            }
            mDm.setMArrDailyDetails(dailyDetailsArrayList);
            mArrMainDailyDetails.add(mDm);
        }

        // Paints the month the calendar opened on, before any swipe has happened.
        populateCalendar(mArrMainDailyDetails, mIntMonth);
    }

    /**
     * Picks the day list whose month equals month, plus the lists for month + 1 and month - 1 so
     * their colours can be wiped; for month 6 it paints 6 and clears 7 and 5. If several years
     * hold the same month number, the later entry in the list wins.
     */
    private void populateCalendar(ArrayList<DailyMain> mArrDailyList, int month) {
        ArrayList<DailyDetails> mArrDailyDetails = new ArrayList<>();
        ArrayList<DailyDetails> mArrDailyPrev = new ArrayList<>();
        ArrayList<DailyDetails> mArrDailyNext = new ArrayList<>();
        for (int i = 0; i < mArrDailyList.size(); i++) {
            if (mArrDailyList.get(i).getMonth() == month) {
                mArrDailyDetails = mArrDailyList.get(i).getMArrDailyDetails();
            }

            if (mArrDailyList.get(i).getMonth() == (month + 1)) {
                mArrDailyPrev = mArrDailyList.get(i).getMArrDailyDetails();
            }
            if (mArrDailyList.get(i).getMonth() == (month - 1)) {
                mArrDailyNext = mArrDailyList.get(i).getMArrDailyDetails();
            }
        }

        // With no matching month the list stays empty, so SetCalendar only clears the neighbours
        // and refreshes.
        if (mArrDailyDetails != null) {
            SetCalendar(mArrDailyDetails, month, mArrDailyPrev, mArrDailyNext);
        }

    }

    private void SetCalendar(ArrayList<DailyDetails> mArrDailyDetails, int month, ArrayList<DailyDetails> mArrDailyPrev, ArrayList<DailyDetails> mArrDailyNext) {
        try {

            // Clearing the adjacent months first removes colours left from an earlier paint, since
            // Caldroid keeps per-date colours until they are cleared.
            for (int p = 0; p < mArrDailyPrev.size(); p++) {
                String dateStr = mArrDailyPrev.get(p).getDaily_date();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Date date1 = dateFormat.parse(dateStr);
                caldroidFragment.clearBackgroundDrawableForDate(date1);
                caldroidFragment.clearTextColorForDate(date1);
            }

            for (int p = 0; p < mArrDailyNext.size(); p++) {
                String dateStr = mArrDailyNext.get(p).getDaily_date();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Date date1 = dateFormat.parse(dateStr);
                caldroidFragment.clearBackgroundDrawableForDate(date1);
                caldroidFragment.clearTextColorForDate(date1);
            }

            // Both values change only when a status matches below, so a day with an unrecognised
            // code reuses the colours of the day before it, or white and 0 for the first day.
            int text_color = 0;
            ColorDrawable dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.white, null));
            for (int j = 0; j < mArrDailyDetails.size(); j++) {
                String dateStr = mArrDailyDetails.get(j).getDaily_date();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Date date = dateFormat.parse(dateStr);
                String value = mArrDailyDetails.get(j).getStatus();
                if (caldroidFragment != null) {
                    Log.e("HERE", String.valueOf(date));
                    // Codes are compared ignoring case: p gives black text on the present colour,
                    // and h, w, s, a, e, o, hd and 1 each give white text on their own colour.
                    if (value.equalsIgnoreCase("p")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.present, null));
                        text_color = R.color.black;
                    } else if (value.equalsIgnoreCase("h")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.holiday, null));
                        text_color = R.color.white;
                    } else if (value.equalsIgnoreCase("w")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.weekly_off, null));
                        text_color = R.color.white;
                    } else if (value.equalsIgnoreCase("s")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.sick_leave, null));
                        text_color = R.color.white;
                    } else if (value.equalsIgnoreCase("a")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.absent, null));
                        text_color = R.color.white;
                    } else if (value.equalsIgnoreCase("e")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.extra_curricular, null));
                        text_color = R.color.white;
                    } else if (value.equalsIgnoreCase("o")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.other, null));
                        text_color = R.color.white;
                    } else if (value.equalsIgnoreCase("hd")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.half_day, null));
                        text_color = R.color.white;
                    } else if (value.equalsIgnoreCase("1")) {
                        dayBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.no_record, null));
                        text_color = R.color.white;
                    }

                    caldroidFragment.setBackgroundDrawableForDate(dayBackground, date);
                    // text_color holds a colour resource id such as R.color.black, not a resolved
                    // colour value.
                    caldroidFragment.setTextColorForDate(text_color, date);
                }
            }
        } catch (Exception e) {
            Log.e("", "" + e.toString());
        }
        // Redraws the grid so the colours set above become visible.
        caldroidFragment.refreshView();
    }

    /**
     * Click handler for the back control in the layout; it leaves the activity through the normal
     * back handling.
     */
    public void BackToPrevious(View v) {
        onBackPressed();
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
