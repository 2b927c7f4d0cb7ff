/*
 * Shows a student's class timetable, read from local storage, as two four-column tables.
 * setTimetableData first reads the student's standard, division and name from shared preferences
 * and shows them. fetchSecureTimetable then queries ClassTimetableDataSource with that standard
 * and division and builds one row per returned entry in each table. The first table holds the time
 * plus Monday to Wednesday and the second the time plus Thursday to Saturday, so each entry's time
 * appears in both. Entry 0 is styled as the header row, and a null result or a JSONException from
 * either step shows the unavailable layout instead.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.ClassTimetableDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.TimeTableDetails;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * View fields are bound once in onCreate. The student fields are filled by setTimetableData and
 * then read by fetchSecureTimetable, so they are only valid after that call.
 */
public class SecureClassTimetableActivity extends AppCompatActivity {
    TextView tv_name,tv_class,tv_header;
    String student_name;
    ImageView no_data_img;
    TableLayout tableLayout_1, tableLayout_2;
    SharedPreferences sharedPreferences;
    /**
     * student_class holds the combined label "standard - division" shown under the name, while
     * student_std and student_div are the raw query keys.
     */
    String student_std, student_div, student_class;
    SwipeRefreshLayout refreshLayout;
    LinearLayout layout_ctt_available, layout_ctt_unavailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_secure_class_timetable);

        tv_name = findViewById(R.id.secure_ctt_child_name);
        tv_class = findViewById(R.id.secure_ctt_child_class);
        tv_header = findViewById(R.id.header_text);
        no_data_img = findViewById(R.id.no_data_img);
        // MULTIPLY multiplies each pixel of the placeholder image by the primary dark colour, so
        // white areas take that colour and dark areas stay dark.
        no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark,null), PorterDuff.Mode.MULTIPLY);
        tv_header.setText(R.string.class_timetable);
        tableLayout_1 = findViewById(R.id.secure_ctt_table_1);
        tableLayout_2 = findViewById(R.id.secure_ctt_table_2);
        // Clearing both tables first means the only rows in them are the ones fetchSecureTimetable
        // adds.
        tableLayout_1.removeAllViews();
        tableLayout_2.removeAllViews();
        refreshLayout=findViewById(R.id.refresh_ctt);
        layout_ctt_available = findViewById(R.id.secure_ctt_available);
        layout_ctt_unavailable = findViewById(R.id.secure_ctt_unavailable);

        // setTimetableData must run first because it reads the standard and division that
        // fetchSecureTimetable uses as query keys. Both steps need the views bound above. Stored
        // data that fails to parse shows the unavailable layout.
        try {
            setTimetableData();
            fetchSecureTimetable();
        } catch (JSONException e) {
            e.printStackTrace();
            layout_ctt_available.setVisibility(View.GONE);
            layout_ctt_unavailable.setVisibility(View.VISIBLE);
        }

        /* Swipe Refresh Layout */
        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.colorPrimaryDark),
                ContextCompat.getColor(this, R.color.colorPrimaryDark),
                ContextCompat.getColor(this, R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(new Refresh());
        // Swipe-to-refresh is turned off here, so a pull gesture does not trigger the listener
        // attached just above.
        refreshLayout.setEnabled(false);

    }


    private class Refresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {

        }
    }

    /**
     * The View parameter gives this the signature that android:onClick handlers need. It runs the
     * back behaviour and then finishes the activity.
     */
    public void BackToPrevious(View view) {
        onBackPressed(); finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Opens the data source, asks it for the entries matching student_std and student_div, builds
     * both tables, and then closes the source. A non-null but empty list shows the available
     * layout with no rows in either table. A null list shows the unavailable layout instead.
     */
    private void fetchSecureTimetable() throws JSONException {
        ClassTimetableDataSource classTimetableDataSource = new ClassTimetableDataSource();
        classTimetableDataSource.open(this);
        ArrayList<TimeTableDetails> detailsArrayList = classTimetableDataSource.getClassTimetable(student_std, student_div);

        if (detailsArrayList != null) {
            layout_ctt_available.setVisibility(View.VISIBLE);
            layout_ctt_unavailable.setVisibility(View.GONE);

            if (detailsArrayList.size() > 0) {
                Log.e("SIZE", String.valueOf(detailsArrayList.size()) + " ");

                for (int i = 0; i < detailsArrayList.size(); i++) {
                    final TimeTableDetails details = detailsArrayList.get(i);

                    // A weight sum of 4, with four cells each of weight 1, splits the row into
                    // four equal columns.
                    final TableRow tableRow = new TableRow(this);
                    tableRow.setWeightSum(4);
                    tableRow.setGravity(Gravity.CENTER);

                    View v = new View(this);
                    v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                    v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));

                    // j selects the column: 0 is the time, 1 Monday, 2 Tuesday and 3 Wednesday.
                    for (int j = 0; j < 4; j++) {

                        final TextView tv_data = new TextView(this);
                        tv_data.setGravity(Gravity.CENTER);
                        tv_data.setPadding(20, 20, 20, 20);
                        tv_data.setTextColor(Color.parseColor("#000000"));
                        tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);

                        // A width of 0 with weight 1 lets the row size each cell by weight alone,
                        // so every cell takes a quarter of the width.
                        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
                        tv_data.setLayoutParams(cellParams);

                        if (j == 0) {
                            // Entry 0 is the header: bold text, padding 30 instead of 20, white
                            // text on the primary dark colour.
                            if (i == 0) {
                                tv_data.setTypeface(null, Typeface.BOLD);
                                tv_data.setPadding(30, 30, 30, 30);
                                tv_data.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                // Non-header cells get black text and the table cell drawable as
                                // their background.
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,null));
                                tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }
                            tv_data.setText(details.getTime());

                        } else if (j == 1) {
                            if (i == 0) {
                                tv_data.setTypeface(null, Typeface.BOLD);
                                tv_data.setPadding(30, 30, 30, 30);
                                tv_data.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,null));
                                tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }
                            tv_data.setText(details.getMon());

                        } else if (j == 2) {
                            if (i == 0) {
                                tv_data.setTypeface(null, Typeface.BOLD);
                                tv_data.setPadding(30, 30, 30, 30);
                                tv_data.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,null));
                                tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }
                            tv_data.setText(details.getTue());

                        } else if (j == 3) {
                            if (i == 0) {
                                tv_data.setTypeface(null, Typeface.BOLD);
                                tv_data.setPadding(30, 30, 30, 30);
                                tv_data.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,null));
                                tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }
                            tv_data.setText(details.getWed());
                        }

                        // The row background is decided again after every cell, so the last cell
                        // that reaches a branch wins. Labels match ignoring case, so "RECESS"
                        // counts as a break. For example, a later row "10:00", "Recess", "Maths",
                        // "--" is set white, then gray, then white, and the final "--" leaves it,
                        // so the row ends white.
                        if (tv_data.getText().toString().equalsIgnoreCase("first break") ||
                                tv_data.getText().toString().equalsIgnoreCase("second break") ||
                                tv_data.getText().toString().equalsIgnoreCase("Break") ||
                                tv_data.getText().toString().equalsIgnoreCase("Recess") ||
                                tv_data.getText().toString().equalsIgnoreCase("Lunch Break") ||
                                tv_data.getText().toString().equalsIgnoreCase("Short Break") ||
                                tv_data.getText().toString().equalsIgnoreCase("Short Recess")) {
                            tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));

                        } else if (i == 0) {
                            tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));

                        } else if (!tv_data.getText().toString().equalsIgnoreCase("--")) {
                            tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        }
                        tableRow.addView(tv_data);
                    }
                    // Rows are appended in list order, so table row i shows entry i.
                    tableLayout_1.addView(tableRow);
                }


                // A second pass over the same entries builds the Thursday to Saturday table with
                // the same styling and background rules. Row i in both tables comes from entry i,
                // so the two tables line up row for row.
                for (int i = 0; i < detailsArrayList.size(); i++) {
                    final TimeTableDetails details = detailsArrayList.get(i);

                    final TableRow tableRow = new TableRow(this);
                    tableRow.setWeightSum(4);
                    tableRow.setGravity(Gravity.CENTER);

                    View v = new View(this);
                    v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                    v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));

                    // j selects the column: 0 is the time, 1 Thursday, 2 Friday and 3 Saturday.
                    for (int j = 0; j < 4; j++) {

                        final TextView tv_data = new TextView(this);
                        tv_data.setGravity(Gravity.CENTER);
                        tv_data.setPadding(20, 20, 20, 20);
                        // No default cell background is set here, unlike the first table. The
                        // header and non-header branches below set one for every column.
                        tv_data.setTextColor(Color.parseColor("#000000"));

                        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
                        tv_data.setLayoutParams(cellParams);

                        if (j == 0) {
                            if (i == 0) {
                                tv_data.setTypeface(null, Typeface.BOLD);
                                tv_data.setPadding(30, 30, 30, 30);
                                tv_data.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,null));
                                tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }
                            tv_data.setText(details.getTime());

                        } else if (j == 1) {
                            if (i == 0) {
                                tv_data.setTypeface(null, Typeface.BOLD);
                                tv_data.setPadding(30, 30, 30, 30);
                                tv_data.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,null));
                                tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }
                            tv_data.setText(details.getThur());

                        } else if (j == 2) {
                            if (i == 0) {
                                tv_data.setTypeface(null, Typeface.BOLD);
                                tv_data.setPadding(30, 30, 30, 30);
                                tv_data.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,null));
                                tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }
                            tv_data.setText(details.getFri());

                        } else if (j == 3) {
                            if (i == 0) {
                                tv_data.setTypeface(null, Typeface.BOLD);
                                tv_data.setPadding(30, 30, 30, 30);
                                tv_data.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv_data.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,null));
                                tv_data.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }
                            tv_data.setText(details.getSat());
                        }

                        if (tv_data.getText().toString().equalsIgnoreCase("first break") ||
                                tv_data.getText().toString().equalsIgnoreCase("second break") ||
                                tv_data.getText().toString().equalsIgnoreCase("Break") ||
                                tv_data.getText().toString().equalsIgnoreCase("Recess") ||
                                tv_data.getText().toString().equalsIgnoreCase("Lunch Break") ||
                                tv_data.getText().toString().equalsIgnoreCase("Short Break") ||
                                tv_data.getText().toString().equalsIgnoreCase("Short Recess")) {
                            tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));

                        } else if (i == 0) {
                            tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));

                        } else if (!tv_data.getText().toString().equalsIgnoreCase("--")) {
                            tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        }
                        tableRow.addView(tv_data);
                    }
                    tableLayout_2.addView(tableRow);

                }

            }

        } else {
            // Reached only when the data source returned null. An empty list takes the other
            // branch.
            layout_ctt_available.setVisibility(View.GONE);
            layout_ctt_unavailable.setVisibility(View.VISIBLE);

        }
        // The data source is closed only after both tables have been built from its result.
        classTimetableDataSource.close(this);
    }

    /**
     * Reads the student details from the private preferences file and shows the name and class. A
     * missing key yields null, which string concatenation turns into the text "null". For example,
     * standard "5" with no division stored gives the class label "5 - null".
     */
    private void setTimetableData() {
        sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        student_std = sharedPreferences.getString("schoolClass", null);
        student_div = sharedPreferences.getString("schoolDiv", null);
        student_name = sharedPreferences.getString("sName", null);
        student_class = student_std + " - " + student_div;

        tv_name.setText(student_name);
        tv_class.setText(student_class);


    }
}
