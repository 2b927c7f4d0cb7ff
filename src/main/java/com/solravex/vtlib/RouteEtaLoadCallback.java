/*
 * Completes a deferred requestEta. When the arrival report arrives, it learns times from it and
 * estimates for the original event only if every stop after the first got a dwell time; otherwise
 * no estimate is delivered.
 */
package com.solravex.vtlib;

import java.util.HashMap;

class RouteEtaLoadCallback implements VehicleUpdateListener {

	final RouteEtaCalculator owner;
	final VehicleEvent request;
	final EtaCallback callback;

	RouteEtaLoadCallback(RouteEtaCalculator etaCalculator,
			VehicleEvent ev, EtaCallback etaCallback) {
		owner = etaCalculator;
		request = ev;
		callback = etaCallback;
	}
	
	@Override
	public void onVehicleUpdated(String vehicleId, String routeId,
			HashMap routeEvents) {

		owner.computeSegmentTimes(routeEvents);
		if (owner.dwellTimes.size() == owner.stopIds.size() - 1) {
			owner.estimateArrival(request, callback);

		}

	}

	@Override
	public void onVehicleRemoved(String vehicleId) {

	}

}
