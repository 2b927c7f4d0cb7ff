/*
 * Turns each change of a vehicle's location chain into queued location updates for that vehicle's
 * marker, one per chain entry, in key order.
 */
package com.solravex.vtlib;

import android.util.Log;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class LocationChainListener implements ValueEventListener {
    final VehicleTrackerActivity activity;

    LocationChainListener(VehicleTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot locationChainSnapshot) {
        // queue each location of the chain for the vehicle
        String vehicleKey = locationChainSnapshot.getKey();

        HashMap<String, Map<String, Object>> hmLocChain = locationChainSnapshot.getValue(HashMap.class);
        Log.v("VehicleTrackerActivity", "mFirebaseVehiclesLocationChainListener onChildChanged " + vehicleKey
                + "hmLocChain " + hmLocChain);

        if (hmLocChain != null) {
            // Entries are looked up by the keys "l1", "l2" and so on, up to the map's size, and
            // keys outside that pattern are skipped. Example: keys l1 and l3 give size 2, so l1
            // and l2 are checked; only l1 is queued and l3 is never reached.
            for (int i = 0; i < hmLocChain.size(); i++) {
                if (hmLocChain.containsKey("l" + (i + 1))) {
                    Map<String, Object> hmLocationData = hmLocChain.get("l" + (i + 1));
                    // The vehicle key from the snapshot picks which marker's queue receives the
                    // entry.
                    activity.vehicleMarkers.queueLocation(vehicleKey, hmLocationData);
                }
            }
        }
    }
}
