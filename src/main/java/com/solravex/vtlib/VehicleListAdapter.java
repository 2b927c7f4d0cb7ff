/*
 * Feeds the vehicle selection list from the activity's filteredVehicles array. getCount reports
 * the array's length, or 0 while it is null. getView builds a new VehicleItemView for the
 * position, sets its driver id, sets the checkbox and alert button from selectedVehicles, and
 * fills both text views with highlighting for the activity's query.
 */
package com.solravex.vtlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solravex.search.TextHighlighter;

import org.json.JSONException;
import org.json.JSONObject;

class VehicleListAdapter extends BaseAdapter {
    final SelectVehiclesActivity activity;
    private Context context;

    public VehicleListAdapter(SelectVehiclesActivity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activity.filteredVehicles== null ? 0: activity.filteredVehicles.length();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VehicleItemView vItemView = new VehicleItemView(activity, context, null);

        try {
            JSONObject vInfo = activity.filteredVehicles.getJSONObject(position);
            vItemView.driverId = vInfo.getString("id");
            // A row counts as selected when its id is a key in selectedVehicles, whatever value is
            // stored.
            if (activity.selectedVehicles.has(vItemView.driverId)){
                vItemView.checkBox.setChecked(true);
                vItemView.alertButton.setImageResource(R.drawable.alerts);
                vItemView.alertButton.setVisibility(View.VISIBLE);
            } else {
                vItemView.checkBox.setChecked(false);
                vItemView.alertButton.setVisibility(View.GONE);
            }

            String vehicleName = vInfo.getString("route");
            // The name and the description get a leading space before they are highlighted against
            // the current query.
            TextHighlighter.setHighlightedText(vItemView.routeNameView, " " + vehicleName, activity.query);
            String vehicleDesc = vInfo.getString("desc");
            TextHighlighter.setHighlightedText(vItemView.routeDescView, " " + vehicleDesc, activity.query);

        } catch (JSONException e) {
            // A missing field stops the filling at that point, and the partly filled row is still
            // returned.
            e.printStackTrace();
        }

        return vItemView;
    }
}
