/*
 * Holds one device's alert switches for a trip, decides whether an alert for a status is shown,
 * and words it. The constructor reads the per-device settings JSON and the sound flag from
 * owner.appPref, keyed with owner.savedGapn and the device id. It then reads either the drop ("d")
 * or the pickup ("p") flags and stop point id, and loads the stop list of the matching route from
 * owner.connectorPrefs. Every flag starts true, so a missing key or an unreadable value leaves
 * that alert on. getStatusPhrase, isTurnedOn and getRouteName then work from the stored status and
 * tripType.
 */
package com.solravex.vtlib;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RouteAlertSettings
{

    final AlertManager owner;
    /**
     * routeId is simply the device id; getRouteName looks it up under that key. pointId stays null
     * unless the settings name one.
     */
    String routeId, tripType, status, pointId;
    boolean pickupStart = true, dropStart = true, reached = true,
            pickupApproach = true, dropApproach = true;
    /**
     * Maps stop id to stop type for route entries of type 1, 3, 4 or 5; entries of any other type
     * are left out.
     */
    private final HashMap stopTypes = new HashMap();
    /**
     * Read once at construction, so later preference changes do not reach an existing instance.
     */
    boolean soundDisabled;

    /**
     * tripType and status must not be null, because switching on a null String throws
     * NullPointerException. A tripType other than "d" or "p" keeps every flag true and loads no stops.
     */
    public RouteAlertSettings(final AlertManager alertManager, String deviceId, String tripType, String status)
    {

        owner = alertManager;
        this.status = status;
        this.tripType = tripType;
        // An absent or empty settings entry leaves routeSettings null, and the trip-type block
        // then keeps every flag true.
        String strJson = owner.appPref.getString("pref_alerts_settings" + owner.savedGapn + deviceId, "");
        soundDisabled = owner.appPref.getBoolean("pref_disable_alerts_sound" + owner.savedGapn, false);

        String routeJson = "";
        JSONObject routeSettings = null;
        routeId = deviceId;

        // A malformed settings string only prints a stack trace and is treated like no settings.
        if (strJson.length() > 0)
        {

            try
            {
                routeSettings = new JSONObject(strJson);
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
        }

        // Only the current trip type's flags are read; the other side's flags keep their true
        // defaults.
        switch (tripType)
        {

            case "d":

                // Route JSON comes from connectorPrefs, not appPref.
                routeJson = owner.connectorPrefs.loadValue("pref_drop_route" + owner.savedGapn + deviceId, "");

                // Without settings, pointId stays null and both drop flags stay true.
                if (routeSettings != null)
                {

                    if (routeSettings.has("droppointid"))
                    {
                        try
                        {
                            pointId = routeSettings.getString("droppointid");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (routeSettings.has("dropstart"))
                    {
                        // A value that is neither a boolean nor the string "true" or "false"
                        // throws here, and the flag keeps its default true.
                        try
                        {
                            dropStart = routeSettings.getBoolean("dropstart");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    } else
                        dropStart = true;

                    if (routeSettings.has("dropapproach"))
                    {
                        try
                        {
                            dropApproach = routeSettings.getBoolean("dropapproach");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    } else
                        dropApproach = true;
                }

                break;
            // Pickup reads three flags (start, reached and approach), while drop reads two.
            case "p":

                routeJson = owner.connectorPrefs.loadValue("pref_pickup_route" + owner.savedGapn
                        + deviceId, "");

                if (routeSettings != null)
                {
                    if (routeSettings.has("pickuppointid"))
                    {
                        try
                        {
                            pointId = routeSettings.getString("pickuppointid");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (routeSettings.has("pickupstart"))
                    {
                        try
                        {
                            pickupStart = routeSettings.getBoolean("pickupstart");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    } else
                        pickupStart = true;


                    if (routeSettings.has("reached"))
                    {
                        try
                        {
                            reached = routeSettings.getBoolean("reached");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    } else
                        reached = true;

                    if (routeSettings.has("pickupapproach"))
                    {
                        try
                        {
                            pickupApproach = routeSettings.getBoolean("pickupapproach");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    } else
                        pickupApproach = true;
                }

                break;

        }

        // A missing "route" array, or a stop without an integer "type", ends the whole loop; stops
        // read before that stay in stopTypes.
        if (routeJson.length() > 0)
        {

            try
            {
                JSONObject routeJsonObj = new JSONObject(routeJson);
                JSONArray route = routeJsonObj.getJSONArray("route");

                for (int i = 0; i < route.length(); i++)
                {

                    JSONObject stop = route.getJSONObject(i);
                    int stopType = stop.getInt("type");

                    switch (stopType)
                    {

                        case 1:

                            try
                            {
                                // A stop without "id" is skipped on its own, and the loop goes on.
                                stopTypes.put(stop.getString("id"), stopType);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            break;

                        case 3:
                        case 4:

                            try
                            {
                                stopTypes.put(stop.getString("id"), stopType);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            break;

                        case 5:

                            try
                            {
                                stopTypes.put(stop.getString("id"), stopType);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            break;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * "f" gives "has started from" and "i" gives "is arriving". "l" gives "has reached" on a
     * pickup and "is arriving" on a drop. Any other status gives "".
     */
    final String getStatusPhrase()
    {

        String statusPhrase = "";

        switch (status)
        {

            case "f":
                statusPhrase = "has started from";
                break;
            case "l":
                if (tripType.compareTo("p") == 0)
                    statusPhrase = "has reached";
                else
                    statusPhrase = "is arriving";

                break;
            case "i":
                statusPhrase = "is arriving";
                break;
        }

        return statusPhrase;
    }

    /**
     * Whether the alert settings let this alert through: "f" is the start, "i" the approach, and
     * "l" is reached for a pickup and the approach for a drop, as getStatusPhrase names them.
     */
    final boolean isTurnedOn()
    {
        boolean pickup = tripType.compareTo("p") == 0;
        switch (status)
        {
            case "f":
                return pickup ? pickupStart : dropStart;
            case "l":
                return pickup ? reached : dropApproach;
            case "i":
                return pickup ? pickupApproach : dropApproach;
        }
        // Statuses other than "f", "l" and "i" are always let through.
        return true;
    }

    /**
     * Returns the "route" field of this routeId's entry in busesById. It returns "" when
     * busesById is empty or null, the entry is absent, or the entry is unreadable.
     */
    final String getRouteName()
    {

        String routeName = "";
        if (owner.busesById != null && owner.busesById.length() != 0)
        {
            if (owner.busesById.has(routeId))
            {
                try
                {
                    routeName = owner.busesById.getJSONObject(routeId).getString("route");
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
            }
        }

        return routeName;
    }

    /**
     * The inverse of "pref_disable_alerts_sound" as read at construction.
     */
    public boolean isSoundEnabled()
    {
        return !soundDisabled;
    }

}
