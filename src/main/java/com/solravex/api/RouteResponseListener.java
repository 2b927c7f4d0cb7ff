/*
 * Success callback for fetchRoute: it caches the route JSON under a drop or pickup key chosen by
 * the route's type, then tells the route listener the vehicle id and type.
 */
package com.solravex.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RouteResponseListener implements Response.Listener<JSONObject> {
    final SolraVexConnector owner;
    final String id;

    RouteResponseListener(SolraVexConnector connector, String routeId) {
        owner = connector;
        id = routeId;
    }

    public void handleRouteResponse(JSONObject joRoute) {
        try {
            // Type 1 selects the drop key and any other value the pickup key, which matches
            // getRoute. A missing type throws, and then nothing is stored or announced.
            int ttVal = joRoute.getInt("type");
            if (ttVal == 1)
                owner.prefs.saveValue("pref_drop_route" + owner.gapn + id, joRoute.toString());
            else {
                owner.prefs.saveValue("pref_pickup_route" + owner.gapn + id, joRoute.toString());
            }
            if (owner.routeListener != null)
                owner.routeListener.onItem(id, ttVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleRouteResponse(response);
    }
}
