/*
 * Reacts to each change of one vehicle's arrival/exit record. It hides the ETA text, reads the
 * record as a map, and for the selected vehicle sets its route and asks the route loader for a new
 * ETA. That ETA comes back through ArrivalExitCallback.
 */
package com.solravex.vtlib;

import android.util.Log;
import android.view.View;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.solravex.common.time.TimeUtils;

import java.util.HashMap;
import java.util.Map;

class ArrivalExitListener implements ValueEventListener {

    final VehicleTrackerActivity activity;

    ArrivalExitListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancellation is ignored; nothing is reset or reported.
     */
    @Override
    public void onCancelled(FirebaseError firebaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot arrivalExitSnapshot) {
        // The ETA text is hidden on every change, including changes that are then filtered out or
        // carry no data.
        activity.etaText.setVisibility(View.GONE);
        String vehicleKey = arrivalExitSnapshot.getKey();

        // route key and timestamp for validation
        Map<String, Object> hmArivalExitData = arrivalExitSnapshot.getValue(HashMap.class);
        Log.v("VehicleTrackerActivity", "mArivalExitListener onChildChanged " + vehicleKey
                + "hmArivalExitData " + hmArivalExitData);

        if (hmArivalExitData != null) {
            // "ti" must hold a Long and "tt" an Integer: a missing key throws NullPointerException
            // on unboxing, and another number type throws ClassCastException.
            long iTimeStamp = ((Long) hmArivalExitData.get("ti")).longValue();
            String stopKey = (String) hmArivalExitData.get("si");
            String routeKey = (String) hmArivalExitData.get("rt");
            int iType = ((Integer) hmArivalExitData.get("tt")).intValue();
            // Timestamps that TimeUtils rejects, and events of vehicles other than the selected
            // one, whose stops are not in stopKeys, change neither the route nor the ETA.
            if (TimeUtils.isValidTimestamp(iTimeStamp) && vehicleKey.equals(activity.selectedVehicleId)) {
                activity.routeLoader.setRoute(vehicleKey, routeKey, activity.stopKeys);
                // A new ArrivalExitCallback checks the selection again when the ETA arrives, so a
                // result for a vehicle deselected in the meantime is dropped.
                activity.routeLoader.requestEta(new VehicleEvent(stopKey, iTimeStamp, iType), new ArrivalExitCallback(this));
            }
        }
    }
}
