/*
 * Feeds a list view with one legend row per given name, pairing the name with a color swatch.
 * getView compares each name, ignoring case, with eight known labels and gives the swatch the
 * matching color resource.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class AttendanceAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * The array's order and length define the rows; getItem returns the name itself.
	 */
	private String[] legendName;

	/**
	 * The constructor.
	 * @param activity the activity using this adapter.
	 */
	public AttendanceAdapter(Activity activity, String[] mStringLegendNames) {

		this.activity = activity;
		this.legendName = mStringLegendNames;
	}

	@Override
	public int getCount() {
		return legendName.length;
	}

	@Override
	public Object getItem(int position) {
		return legendName[position];
	}

	@Override
	public long getItemId(int position) {
		// Rows have no other key, so the position serves as the id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// The inflater is fetched on the first getView and kept for later rows.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		// A recycled view is reused as it is; only a null one is inflated, without a parent.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.legend_layout, null);
		}

		TextView tv_name = convertView.findViewById(R.id.txt_name);
		TextView tv_color = convertView.findViewById(R.id.txt_colors);
		tv_name.setText(legendName[position]);

		// The match ignores case, so "PRESENT" and "present" both match. A name that matches none
		// of the eight labels leaves the swatch with whatever background it already had, which may
		// be a previous row's color on a recycled view.
		if (legendName[position].equalsIgnoreCase("present")){
			tv_color.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.present,null));
		} else if (legendName[position].equalsIgnoreCase("Holiday")){
			tv_color.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.holiday,null));
		} else if (legendName[position].equalsIgnoreCase("Weekly off")){
			tv_color.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.weekly_off,null));
		} else if (legendName[position].equalsIgnoreCase("Sick Leave")){
			tv_color.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.sick_leave,null));
		} else if (legendName[position].equalsIgnoreCase("Absent")){
			tv_color.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.absent,null));
		} else if (legendName[position].equalsIgnoreCase("Extra-curricular")){
			tv_color.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.extra_curricular,null));
		} else if (legendName[position].equalsIgnoreCase("other")){
			tv_color.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.other,null));
		} else if (legendName[position].equalsIgnoreCase("Half Day")){
			tv_color.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.half_day,null));
		}

		return convertView;
	}
}
