package com.solravex.vtlib;

import java.util.HashMap;

/**
 * Implement this interface to receive vehicle updates
 */
public interface VehicleUpdateListener {

    /**
     * VTLib sends update about a vehicle. update contains the following
     *  - "t" : Timestamp
     *  - "a" : Latitude
     *  - "o" : Longitude
     *  - "s" : Speed
     *  - "y" : Accuracy
     *  - "d" : Rotation of the vehicle (from north)
     *
     * @param vehicleId vehicle id
     * @param displayInfo display info
     * @param update update info as in documentation
     */
    public void onVehicleUpdated(String vehicleId, String displayInfo, HashMap update);

    /**
     * Called when a vehicle is removed.
     *
     * @param vehicleId vehicle driver id for which update is tracked
     */
    public void onVehicleRemoved(String vehicleId);
}
