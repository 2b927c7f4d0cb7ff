package com.solravex.vtlib;

/**
 * A vehicle's arrival at or exit from a stop: eventType 1 is an entry ("ent"), 2 an exit ("ext").
 */
class VehicleEvent {

	final String stopId;
	final long timestamp;
	final int eventType;

	VehicleEvent(String stopId, long timestamp, int eventType) {
		this.stopId = stopId;
		this.timestamp = timestamp;
		this.eventType = eventType;
	}

}
