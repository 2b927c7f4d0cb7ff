/*
 * Orders report stops by ascending ti, for the per-weekday sort in buildStopReport.
 */
package com.solravex.api;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class StopTimeComparator implements Comparator {
    final SolraVexConnector owner;

    StopTimeComparator(SolraVexConnector connector) {
        owner = connector;
    }

    public int compareStopTimes(JSONObject arg0, JSONObject arg1) {
        long result = 0;
        try {
            // Long.signum turns the difference into -1, 0 or 1; for example, 500 against 300 gives
            // 1. A missing ti is logged and counts as equal.
            result = arg0.getLong("ti") - arg1.getLong("ti");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Long.signum(result);
    }

    @Override
    public int compare(Object args0, Object args1) {
        return compareStopTimes((JSONObject)args0, (JSONObject)args1);
    }
}
