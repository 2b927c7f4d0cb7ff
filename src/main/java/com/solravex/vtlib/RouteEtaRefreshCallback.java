/*
 * Completes a deferred refreshEta. After learning times from the report, it estimates from the
 * vehicle's stored event only when every stop after the first has a dwell time and a first
 * departure time was found; otherwise the callback is not called.
 */
package com.solravex.vtlib;

import java.util.HashMap;

class RouteEtaRefreshCallback implements VehicleUpdateListener {

	final RouteEtaCalculator owner;
	final EtaCallback callback;

	RouteEtaRefreshCallback(RouteEtaCalculator etaCalculator,
			EtaCallback etaCallback) {
		owner = etaCalculator;
		callback = etaCallback;
	}

	@Override
	public void onVehicleUpdated(String vehicleId, String routeId,
			HashMap routeEvents) {

		owner.computeSegmentTimes(routeEvents);
		if (owner.dwellTimes.size() == owner.stopIds.size() - 1
				&& owner.firstDepartureTime > 0) {
			if (owner.pendingEtas.containsKey(owner.vehicleId)) {
				VehicleEvent ev = (VehicleEvent) owner.pendingEtas
						.get(owner.vehicleId);

				owner.estimateArrival(ev, callback);
			}
		}

	}

	@Override
	public void onVehicleRemoved(String vehicleId) {

	}

}
