/*
 * Receives an estimate from RouteEtaCalculator for a vehicle; stopId is the stop of the event the
 * estimate was computed from, not the target stop.
 */
package com.solravex.vtlib;

public interface EtaCallback {

	public void onEtaReady(String vehicleId, String stopId, long eta);

}
