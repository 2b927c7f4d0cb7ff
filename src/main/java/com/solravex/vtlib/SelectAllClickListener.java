/*
 * Applies the select-all checkbox to the vehicle selection and refreshes the list. It walks the
 * full vehicles array, not the filtered one. It puts or removes each id depending on the checkbox,
 * then notifies the adapter so the rows redraw their checkboxes.
 */
package com.solravex.vtlib;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class SelectAllClickListener implements View.OnClickListener {
    final SelectVehiclesActivity activity;

    SelectAllClickListener(SelectVehiclesActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        // Starting from an empty object drops earlier picks, so unchecking leaves nothing
        // selected.
        activity.selectedVehicles = new JSONObject();
        for (int i= 0; i< activity.vehicles.length(); i++ ) {
            try {
                JSONObject vinfo = activity.vehicles.getJSONObject(i);
                String driverId = vinfo.getString("id");
                if (activity.selectAllBox.isChecked()){
                    activity.selectedVehicles.put(driverId, true);
                } else {
                    activity.selectedVehicles.remove(driverId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.adapter.notifyDataSetChanged();

    }
}
