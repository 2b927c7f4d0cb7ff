/*
 * Receives the vehicle list for SelectVehiclesActivity. On success it parses the "buses" array,
 * indexes it by "id", and keeps either every bus or, when showOnly is set, only the listed ids
 * found in the data, in showOnly's order. It then hides select-all for fewer than 10 vehicles,
 * clears the filter and refreshes the adapter. The progress indicator is dismissed on success and
 * on failure; a parse error stops partway and skips the refresh.
 */
package com.solravex.vtlib;

import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solravex.api.StatusListener;

class VehicleListCallback implements StatusListener {

	final SelectVehiclesActivity activity;

	VehicleListCallback(
			SelectVehiclesActivity selectVehiclesActivity) {
		activity = selectVehiclesActivity;
	}

	@Override
	public void onDataLoaded(String json) {

		Log.v("SettingsActivity", "onSetupDataRecieved "
				+ json);
		activity.dismissProgress();

		try {
			JSONObject vehicleData = new JSONObject(json);

			JSONArray vehiclesList = vehicleData.getJSONArray("buses");

			JSONObject vehicleHashTable = new JSONObject();
			for (int i = 0; i < vehiclesList.length(); i++) {

				JSONObject vehicleObj = vehiclesList.getJSONObject(i);
				// If two buses share an id, the later one wins.
				vehicleHashTable.put(vehicleObj.getString("id"), vehicleObj);

			}

			if (activity.showOnly != null) {
				activity.vehicles = new JSONArray();
				for (int i = 0; i < activity.showOnly.length(); i++) {
					String vId = activity.showOnly.getString(i);

					if (vehicleHashTable.has(vId))
						activity.vehicles.put(vehicleHashTable.getJSONObject(vId));

				}
			} else
				activity.vehicles = vehiclesList;

			if (activity.vehicles.length() < 10) // hide select all
				activity.selectAllBox.setVisibility(View.GONE);

			activity.filterVehicles("");

			activity.adapter.notifyDataSetChanged();

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onDataFailed(String errorMessage) {

		activity.dismissProgress();

	}

}
