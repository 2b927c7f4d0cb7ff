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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.ExamTimetableDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.ExamTimetable;
import com.garnedor.intellinectsschool.cjmnaigaon.models.ExamTimetableDetails;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Shows the student's name and class, then one table per exam read from the local exam timetable
 * store.
 */
public class SecureExamTimetableActivity extends AppCompatActivity {

    LinearLayout exam_table_holder,layout_ett_available, layout_ett_unavailable;
    ImageView no_data_img;
    TextView tv_header, tv_name, tv_class;
    SwipeRefreshLayout refreshLayout;
    SharedPreferences sharedPreferences;
    String student_std,student_div, student_name, student_class;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_exam_timetable);

        tv_name = findViewById(R.id.secure_ett_child_name);
        tv_class = findViewById(R.id.secure_ett_child_class);
        tv_header = findViewById(R.id.header_text);
        no_data_img = findViewById(R.id.no_data_img);
        no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.MULTIPLY);
        tv_header.setText(R.string.exam_timetable);
        refreshLayout =  findViewById(R.id.refresh_ett);
        layout_ett_available = findViewById(R.id.secure_ett_available);
        layout_ett_unavailable = findViewById(R.id.secure_ett_unavailable);
        exam_table_holder = findViewById(R.id.exam_table_holder);

        // Header data is filled first, so name and class still show if the fetch below throws;
        // stored data that fails to parse then shows the "no data" layout.
        try {
            setTimetableData();
            fetchSecureTimetable();
        } catch (JSONException e) {
            e.printStackTrace();
            layout_ett_unavailable.setVisibility(View.VISIBLE);
            layout_ett_available.setVisibility(View.GONE);
        }

        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this,R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this,R.color.colorPrimaryDark),ContextCompat.getColor(this,R.color.colorPrimaryDark),ContextCompat.getColor(this,R.color.colorPrimaryDark));
        // Pull-to-refresh stays off, so the colour scheme set above has no visible effect while it
        // is disabled.
        refreshLayout.setEnabled(false);
    }


    /* Method to get data of Exam Timetable from Database Helper */
    private void fetchSecureTimetable() throws JSONException {

        ExamTimetableDataSource db = new ExamTimetableDataSource();
        // The source stays open for every per-exam query in the loop and is closed only at the end
        // of this method.
        db.open(SecureExamTimetableActivity.this);
        ArrayList<String> exam_name = db.getExamNames();
        
        // A null list and an empty list both end in the "no data" layout.
        if (exam_name != null) { // If exam names is not empty, process the data
            if (exam_name.size() > 0) {
                layout_ett_unavailable.setVisibility(View.GONE); // Remove the layout which displays the no data available
                layout_ett_available.setVisibility(View.VISIBLE);
                for (int i = 0; i < exam_name.size(); i++) {
                    // Each exam is looked up for the student's own standard; other classes' exams
                    // give no rows and no table.
                    ArrayList<ExamTimetable> subjects = db.getExamTimeTableExamAndStandardWise(exam_name.get(i), student_std);
                    if (subjects.size() > 0) {
                        setTable(subjects, i);
                    }
                }
                // None of the exams is the student's class's: no table, so the "no data" layout
                if (exam_table_holder.getChildCount() == 0) {
                    layout_ett_unavailable.setVisibility(View.VISIBLE);
                    layout_ett_available.setVisibility(View.GONE);
                }
            } 
            // Display No Data Available is no available data is available
            else {
                layout_ett_unavailable.setVisibility(View.VISIBLE);
                layout_ett_available.setVisibility(View.GONE);

            }
        } 
        else {
            layout_ett_unavailable.setVisibility(View.VISIBLE);
            layout_ett_available.setVisibility(View.GONE);
        }
        
        db.close(SecureExamTimetableActivity.this);
    }

    /* This method accepts 2 parameters :-
    * data - ArrayList<ExamTimetable> - The array of data which needs to be placed into a table
    * index - int - The number of table which we are building right now. If it is 1st table, it will be 0, 2nd table it will be 1 and so on..
    * */
    private void setTable(ArrayList<ExamTimetable> data, int index) {

        TableLayout table = new TableLayout(this);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        table.setLayoutParams(params);
        ArrayList<ExamTimetableDetails> data_details = data.get(0).getExam_details();
        
        for (int i = 0; i <= data_details.size(); i++) {
            
            // Row 0 is the heading row, so row i shows paper i - 1
            ExamTimetableDetails details = i == 0 ? null : data_details.get(i - 1);
            TableRow tbrow = new TableRow(this); // Create a new table row
            // A weight sum of 5 matches five cells of weight 1, so each column gets one fifth of
            // the row.
            tbrow.setWeightSum(5);
            tbrow.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            View view = new View(this);
            view.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));

            // Row 0 holds the fixed column headings; details from row 1 onward fill the data
            // cells.
            if (i == 0) { // When i == 0, set table header - values
                for (int j = 0; j < 5; j++) {
                    TextView t1v = new TextView(this);
                    t1v.setGravity(Gravity.CENTER);
                    t1v.setTextColor(Color.parseColor("#000000"));
                    t1v.setBackgroundResource(R.drawable.secure_msg_table_cell_bg); // Set cell background
                    // Zero width with weight 1 lets the weight alone decide the cell width.
                    TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
                    t1v.setLayoutParams(textViewParams);
                    t1v.setTextSize(13);
                    t1v.setTypeface(null, Typeface.BOLD);
                    t1v.setPadding(30, 30, 30, 30);
                    // This colour replaces the cell drawable set above, so header cells are solid.
                    t1v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                    t1v.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

                    if (j == 0) { // Set text of each cell in the header row
                        t1v.setText(R.string.date_sm);
                    } else if (j == 1) {
                        t1v.setText(R.string.time_sm);
                    } else if (j == 2) {
                        t1v.setText(R.string.subject_sm);
                    } else if (j == 3) {
                        t1v.setText(R.string.type_sm);
                    } else if (j == 4) {
                        t1v.setText(R.string.syllabus_sm);
                    }
                    tbrow.addView(t1v); // Finally add the cell to table row
                }
            } else { // i != 0; set other data
                for (int j = 0; j < 5; j++) {
                    TextView t1v = new TextView(this);
                    t1v.setGravity(Gravity.CENTER);
                    t1v.setPadding(20, 20, 20, 20);
                    t1v.setTextColor(Color.parseColor("#000000"));
                    t1v.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                    TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
                    t1v.setLayoutParams(textViewParams);

                    if (j == 0) {
                        t1v.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                        t1v.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                        String date = details.getExam_date();
                        // The stored date must contain a '-'; without one, lastIndexOf gives -1
                        // and substring throws. For example, "a-b-c" is shown as "a-b".
                        String shortDate = date.substring(0,date.lastIndexOf("-")); // Drops the part after the last '-' of the stored date
                        t1v.setText(shortDate);
                    } else if (j == 1) {
                        t1v.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                        t1v.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                        t1v.setText(details.getExam_time());
                    } else if (j == 2) {
                        t1v.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                        t1v.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                        t1v.setText(details.getSubject());
                    } else if (j == 3) {
                        t1v.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                        t1v.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                        t1v.setText(details.getType_of_paper());
                    } else if (j == 4) {
                        t1v.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                        t1v.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                        t1v.setText(details.getSyllabus());
                    }
                    tbrow.addView(t1v);
                }
            }
            table.addView(tbrow);
        }
        exam_table_holder.addView(table);
    }

    /* This method is used to set all the data of user in the top of the page */
    private void setTimetableData() {

        // The file name and keys must match those used where the student details are saved.
        sharedPreferences = this.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        student_std = sharedPreferences.getString("schoolClass",null);
        student_div = sharedPreferences.getString("schoolDiv",null);
        student_name = sharedPreferences.getString("sName",null);
        // Missing preferences turn into the text "null" through string concatenation, e.g. "null -
        // null".
        student_class = student_std+" - "+student_div;
        tv_name.setText(student_name);
        tv_class.setText(student_class);
    }


    /**
     * Public with a View parameter so it can serve as a click handler; finish() closes the
     * activity even if back handling does not.
     */
    public void BackToPrevious(View v) {
        onBackPressed();
        finish();
    }
}
