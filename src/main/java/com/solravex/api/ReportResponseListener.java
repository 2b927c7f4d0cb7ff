/*
 * Success callback for fetchReport: it caches the raw report together with today's day of year, so
 * that getArrivalReport reuses it on the same day, then passes it to buildStopReport, which groups
 * the stops and delivers them to the listener.
 */
package com.solravex.api;

import com.android.volley.Response;
import com.solravex.vtlib.VTLib;
import com.solravex.vtlib.VehicleUpdateListener;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class ReportResponseListener implements Response.Listener<JSONObject> {
    final SolraVexConnector owner;
    final String vehicleId;
    final String routeId;
    final VehicleUpdateListener listener;

    ReportResponseListener(SolraVexConnector connector, String vehicleId, String routeId, VehicleUpdateListener eventsListener) {
        owner = connector;
        this.vehicleId = vehicleId;
        this.routeId = routeId;
        listener = eventsListener;
    }

    public void handleReportResponse(JSONObject response) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        JSONObject joReport = new JSONObject();
        try {
            // getArrivalReport compares fdoy with the current DAY_OF_YEAR; a stored 41 matches
            // only on the 41st day of a year.
            joReport.put("fdoy", day);
            joReport.put("report", response);
            // Same key that getArrivalReport reads: the vehicle id followed directly by the route
            // id.
            VTLib.getAppPref().putString("pref_arival_dept_report" + vehicleId + routeId, joReport.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if caching failed, so the listener still receives the report.
        owner.buildStopReport(response, vehicleId, routeId, listener);
    }

    @Override
    public void onResponse(JSONObject response) {
        handleReportResponse(response);
    }
}
