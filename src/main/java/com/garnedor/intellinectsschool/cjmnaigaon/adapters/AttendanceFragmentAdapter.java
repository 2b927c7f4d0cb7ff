/*
 * Lists one row per month with its working days and present days, and opens CalendarActivity for
 * the tapped month. The click passes the month's position, the stored "garnedor_id" from shared
 * preferences and the current year. Every month therefore opens in the year of the tap, not in a
 * year carried by the item.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.CalendarActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.models.AttendanceContract;

import java.util.ArrayList;
import java.util.Calendar;

public class AttendanceFragmentAdapter extends RecyclerView.Adapter<AttendanceFragmentAdapter.RecyclerViewHolder>{

    private ArrayList<AttendanceContract> arrayList;
    private Context context;

    public AttendanceFragmentAdapter(ArrayList<AttendanceContract> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;

    }

    @Override
    public AttendanceFragmentAdapter.RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_fragment_item, parent, false);
        return new AttendanceFragmentAdapter.RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AttendanceFragmentAdapter.RecyclerViewHolder holder, int position) {

        // Read at bind time but used only inside the click listener; a missing "garnedor_id" key
        // puts null into the intent.
        final SharedPreferences preferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        holder.tv_month.setText(arrayList.get(position).getMonth());
        holder.tv_working_days.setText(arrayList.get(position).getWorkingDays());
        holder.tv_present_days.setText(arrayList.get(position).getPresentDays());

        holder.attendance_fragment_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, CalendarActivity.class);
                Calendar cal = Calendar.getInstance();
                // getAdapterPosition is read at tap time, so the extra matches the month the row
                // shows when tapped, even after rows move.
                mIntent.putExtra("pos", arrayList.get(holder.getAdapterPosition()).getMonthPos());
                mIntent.putExtra("intellinectid", preferences.getString("garnedor_id",null));
                // The year is always the device's current year; the item supplies only the month
                // position.
                mIntent.putExtra("year", cal.get(Calendar.YEAR));
                context.startActivity(mIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per month, with no header or footer.
        return arrayList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_month;
        TextView tv_working_days;
        TextView tv_present_days;
        ImageView iv_attendance_fragment_arrow;
        LinearLayout attendance_fragment_parent;

        RecyclerViewHolder(View view) {
            super(view);
            tv_month = view.findViewById(R.id.attendance_month);
            tv_working_days = view.findViewById(R.id.attendance_working_days);
            tv_present_days = view.findViewById(R.id.attendance_present_days);
            iv_attendance_fragment_arrow = view.findViewById(R.id.attendance_fragment_arrow);
            // The arrow is set once per holder from a shared drawable, since it is the same on
            // every row.
            iv_attendance_fragment_arrow.setImageDrawable(Constants.RIGHT_ARROW);
            attendance_fragment_parent = view.findViewById(R.id.attendance_fragment_parent);
        }
    }

}
