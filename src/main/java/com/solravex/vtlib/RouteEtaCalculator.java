/*
 * Estimates when a vehicle reaches one target stop on an ordered route, using recorded stop entry
 * ("ent") and exit ("ext") times. setRoute fixes the stop order and the target's index. When
 * nothing has been learned yet, requestEta and refreshEta fetch an arrival report through VTLib,
 * and the RouteEta callbacks pass it to computeSegmentTimes before estimating. estimateArrival
 * adds learned or assumed durations to the event time and hands the result to an EtaCallback.
 * Learned times are kept across calls until setRoute switches vehicle or route.
 */
package com.solravex.vtlib;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.solravex.stats.SampleStats;

public class RouteEtaCalculator {

	private String targetStopId;
	private String routeKey;
	String vehicleId;
	/**
	 * -1 means the target stop is not on the current route; estimateArrival then returns without
	 * calling back.
	 */
	private int targetIndex = -1;

	/**
	 * Stop ids in route order; index 0 is the first stop, which never gets a dwell time or
	 * departure gap.
	 */
	ArrayList stopIds = new ArrayList();
	private HashMap stopIndexes = new HashMap();
	private HashMap departureGaps = new HashMap();
	/**
	 * Keyed by stop id: for each stop after the first, the filtered mean of the time from leaving
	 * the previous stop to entering this one. departureGaps, keyed the same way, holds
	 * entering-to-leaving time at stops between the first and the last.
	 */
	HashMap dwellTimes = new HashMap();
	long firstDepartureTime = 0;

	/**
	 * Latest event per vehicle id, kept so refreshEta can re-estimate without a new event.
	 */
	HashMap pendingEtas = new HashMap();

	/**
	 * Each value in routeEventsForRoute is one recorded run, a JSONObject keyed by stop id whose
	 * entries hold optional "ent" and "ext" times. For each pair of consecutive stops the runs are
	 * averaged. A run that lacks either stop throws and adds nothing for that pair. Non-positive
	 * durations count as 3 minutes of travel or 2 minutes at a stop. Example: "ext" 10:00:00 at A
	 * and "ent" 10:04:00 at B add 240000 for B.
	 */
	void computeSegmentTimes(HashMap routeEventsForRoute) {

		// compute times for each stop
		SampleStats startTimes  = new SampleStats();
		// These locals hide the fields of the same name, so results are written through this.
		SampleStats dwellTimes = new SampleStats();
		SampleStats departureGaps = new SampleStats();

		if (stopIds.size() < 2)
			return;

		for (int i = 1; i < stopIds.size(); i++) {

			dwellTimes.clear();
			departureGaps.clear();

			String stopId = (String) stopIds.get(i);
			String prevStopId = (String) stopIds.get(i - 1);
			Iterator j = routeEventsForRoute.entrySet().iterator();

			// build dwell times
			while (j.hasNext()) {

				Map.Entry busInstance = (Map.Entry) j.next();
				JSONObject events = (JSONObject) busInstance.getValue();
				try {
					JSONObject currStopEvents = events.getJSONObject(stopId);
					JSONObject prevStopEvents = events.getJSONObject(prevStopId);

					// Start times are minutes after local midnight of the first stop's exit: an
					// exit at 07:45 adds 7 × 60 + 45 = 465.
					if (i == 1 && prevStopEvents.has("ext")) {
						long departureTime = prevStopEvents.getLong("ext");

						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(departureTime);
						int hour = cal.get(Calendar.HOUR_OF_DAY) * 60;
						int minute = cal.get(Calendar.MINUTE);

						startTimes.addSample(hour + minute);
					}

					// below block calculates dwell times
					if (currStopEvents.has("ent")
							&& prevStopEvents.has("ext")) {

						long entryTime = currStopEvents.getLong("ent");
						long exitTime = prevStopEvents.getLong("ext");
						long time = entryTime - exitTime;
						if (time > 0)
							dwellTimes.addSample(time);
						else
							dwellTimes.addSample(3 * 60 * 1000);
					}

					// below block calculates departure gaps. except for last
					if (i < stopIds.size() - 1 && currStopEvents.has("ext")
							&& currStopEvents.has("ent")) {

						long exitTime = currStopEvents.getLong("ext");
						long entryTime = currStopEvents.getLong("ent");
						long time = exitTime - entryTime;
						if (time > 0)
							departureGaps.addSample(time);
						else
							departureGaps.addSample(120 * 1000);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// store the aggregated dwell time for that stopping point
			if (dwellTimes.size() > 0) {
				long avgT = dwellTimes.filteredMean();

				this.dwellTimes.put(stopId, avgT);
			}

			// store the aggregated departure gap, except for the last stop
			if (i < stopIds.size() - 1 && departureGaps.size() > 0) {
				long avgT = departureGaps.filteredMean();

				this.departureGaps.put(stopId, avgT);
			}

		}

		// Sets today's date at the averaged hour and minute, with the current seconds and
		// milliseconds left as they are: 465 becomes 07:45 today.
		if (startTimes.size() > 0) {
			long avgStart = startTimes.filteredMean();
			Calendar start = Calendar.getInstance();
			start.set(Calendar.HOUR_OF_DAY, (int) (avgStart / 60));
			start.set(Calendar.MINUTE, (int) (avgStart % 60));
			firstDepartureTime = start.getTimeInMillis();
		}

	}

	final void estimateArrival(VehicleEvent ev, EtaCallback callback) {

		// get stop index where ev received
		String busStop = ev.stopId;
		int eventType = ev.eventType;
		long evTime = ev.timestamp;

		if (targetIndex == -1)
			return;

		// A stop that is not on the route (the vehicle runs its other route) gives no ETA.
		if (!stopIndexes.containsKey(busStop))
			return;
		int evIndex = (Integer) stopIndexes.get(busStop);

		// Only an event before the target yields an estimate. Example: an event at index 2 with
		// target 5, not of type 1, gives evTime, plus gap and dwell at stops 3 and 4, plus dwell
		// at 5. A missing gap counts as 2 minutes, and a missing dwell time adds nothing.
		if ( evIndex < targetIndex ){
			long eta = evTime;

			// add gap to next departure. if unknown assume 2 min
			if (eventType == 1) { 
				if (departureGaps.containsKey(busStop))
					eta += (Long) departureGaps.get(busStop);
				else
					eta += 2 * 60 * 1000;
			}

			// check departure gaps and dwell times
			for (int i = evIndex + 1; i < targetIndex; i++) {
				String stopId = (String) stopIds.get(i);
				if (this.departureGaps.containsKey(stopId))
					eta = eta + (Long) this.departureGaps.get(stopId);
				else
					eta += 2 * 60 * 1000; // assume 2 min
				// add dwell time to eta
				if (this.dwellTimes.containsKey(stopId))
					eta = eta + (Long) this.dwellTimes.get(stopId);
			}

			if (this.dwellTimes.containsKey(this.targetStopId)) {
				eta = eta + (Long) this.dwellTimes.get(this.targetStopId);
			}

			callback.onEtaReady(vehicleId, busStop, eta);

		}
	}

	public void requestEta(VehicleEvent event, EtaCallback callback) {

		// Stored before the check, so refreshEta and the refresh callback can reuse it after a
		// report loads.
		this.pendingEtas.put(vehicleId, event);

		// If either map is empty, a report is fetched, and the estimate comes later through
		// RouteEtaLoadCallback instead of now.
		if (this.departureGaps.size() == 0
				|| this.dwellTimes.size() == 0) {

			VehicleUpdateListener requestListener = new RouteEtaLoadCallback(
					this, event, callback);

			VTLib.getSolraVex().getArrivalReport(vehicleId, routeKey,
					requestListener);

			return;
		}

		estimateArrival(event, callback);

	}

	/**
	 * Without a stored event for the vehicle, it only fetches the report when needed and reports
	 * nothing.
	 */
	public void refreshEta(final EtaCallback callback) {

		if (this.departureGaps.size() == 0
				|| this.dwellTimes.size() == 0) {

			VehicleUpdateListener requestListener = new RouteEtaRefreshCallback(
					this, callback);
			VTLib.getSolraVex().getArrivalReport(vehicleId, routeKey,
					requestListener);

			return;
		}

		if (this.pendingEtas.containsKey(vehicleId)) {
			VehicleEvent ev = (VehicleEvent) this.pendingEtas.get(vehicleId);

			estimateArrival(ev, callback);
		}

	}

	public void setTargetStop(String stopId) {

		this.targetStopId = stopId;
	}

	public void setRoute(String vehicleId, String routeId,
			ArrayList stopIds) {

		// setTargetStop must be called first, because targetIndex is resolved only here. Otherwise
		// it stays -1 and estimates do nothing. Times learned for another vehicle or route are dropped.
		if (!vehicleId.equals(this.vehicleId) || !routeId.equals(this.routeKey)) {
			this.departureGaps.clear();
			this.dwellTimes.clear();
		}
		this.vehicleId = vehicleId;
		this.routeKey = routeId;
		// The caller's list is kept by reference, not copied.
		this.stopIds = stopIds;
		this.stopIndexes.clear();
		for (int i = 0; i < this.stopIds.size(); i++) {
			// A stop id listed twice keeps its last index.
			this.stopIndexes.put(this.stopIds.get(i), i);
		}

		if (this.stopIndexes.containsKey(this.targetStopId))
			this.targetIndex = (Integer) this.stopIndexes
					.get(this.targetStopId);
		else
			this.targetIndex = -1;
	}

}
