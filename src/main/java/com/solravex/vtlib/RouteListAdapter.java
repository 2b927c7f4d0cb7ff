/*
 * Backs the vehicle list with the activity's vehicles JSON array, one row per entry. Each row
 * shows the route name with a green car icon when the id is in activeVehicles and a black one
 * otherwise.
 */
package com.solravex.vtlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONException;
import org.json.JSONObject;

class RouteListAdapter extends BaseAdapter {
    final VehicleTrackerActivity activity;
    private Context context;

    public RouteListAdapter(VehicleTrackerActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list.
        return activity.vehicles == null ? 0 : activity.vehicles.length();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return 0 for every position; a row is told apart by the label set
        // in getView.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is built on every call, and the recycled view argument is not reused.
        RouteListItemView itemView = new RouteListItemView(activity, context, null);
        try {
            JSONObject v = activity.vehicles.getJSONObject(i);
            itemView.label = v.getString("id");
            String routeName = v.getString("route");
            itemView.routeNameView.setText("  " + routeName);
            // VehicleLoginListener adds and removes ids in activeVehicles and then refreshes the
            // adapter, which recolours the icons.
            if (activity.activeVehicles.has(itemView.label)) {
                itemView.routeNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_green_32, 0, 0, 0);
            } else {
                itemView.routeNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_black_32, 0, 0, 0);
            }
        } catch (JSONException e) {
            // If "id" or "route" is missing, the row keeps what was set before the failure and is
            // still returned.
            e.printStackTrace();
        }

        return itemView;
    }
}
