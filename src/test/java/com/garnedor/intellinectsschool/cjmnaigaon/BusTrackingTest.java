package com.garnedor.intellinectsschool.cjmnaigaon;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solravex.vtlib.DriverProfileActivity;
import com.solravex.vtlib.SelectVehiclesActivity;
import com.solravex.vtlib.SetAlertsActivity;
import com.solravex.vtlib.StopSelectionActivity;
import com.solravex.vtlib.VTLib;
import com.solravex.vtlib.VehicleTrackerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's Bus Tracking tile and the bus-tracking library's screens, against the tracking replacement. */
@RunWith(RobolectricTestRunner.class)
public class BusTrackingTest extends AppRun {

    /** Lays the grid out so that its rows exist as views. */
    private GridView grid() {
        return layOut(current.findViewById(com.solravex.vtlib.R.id.gridBusList), 4000);
    }

    /** From the start to the vehicle list the Bus Tracking tile opens the first time; returns the dashboard. */
    private android.app.Activity openVehicleChoice(String mobile) throws Exception {
        android.app.Activity home = loginAndChoose(mobile, 0);
        openBusTracking();
        return home;
    }

    /** Opens the vehicle list's search: its search box. */
    private android.support.v7.widget.SearchView openSearch() {
        click(com.solravex.vtlib.R.id.action_search);
        return find(current.getWindow().getDecorView(), android.support.v7.widget.SearchView.class);
    }

    /** The map a screen's map fragment hands out, as getMapAsync gives it. */
    private com.google.android.gms.maps.GoogleMap mapOf(Object fragment) {
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        if (fragment instanceof com.google.android.gms.maps.MapFragment) {
            ((com.google.android.gms.maps.MapFragment) fragment).getMapAsync(ready -> map[0] = ready);
        } else {
            ((com.google.android.gms.maps.SupportMapFragment) fragment).getMapAsync(ready -> map[0] = ready);
        }
        idle();
        return map[0];
    }

    @Test
    public void chooseVehiclesSubscribeAndTrackThemNextTime() throws Exception {
        android.app.Activity home = openVehicleChoice("9876543210");
        View selectAll = current.findViewById(com.solravex.vtlib.R.id.chkSelectAll);
        assertEquals(View.VISIBLE, selectAll.getVisibility());

        android.support.v7.widget.SearchView search = openSearch();
        search.setQuery("Juchandra", false);
        idle();
        assertEquals(1, grid().getCount());
        search.setQuery("", false);
        idle();
        assertEquals(10, grid().getCount());

        selectAll.performClick();
        idle();
        int before = TrackingServer.getSubscriptions().size();
        click(com.solravex.vtlib.R.id.btnSubscribeAlert);
        waitUntil(() -> TrackingServer.getSubscriptions().size() > before);
        com.google.gson.JsonObject subscription = TrackingServer.getSubscriptions().get(before).getAsJsonObject();
        assertEquals("1001", subscription.get("id").getAsString());
        assertEquals(10, subscription.getAsJsonArray("deids").size());
        clickText("Done");
        assertTrue(current.isFinishing());

        current = home;
        openTile("Bus Tracking");
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VehicleTrackerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, new org.json.JSONArray(next.getStringExtra("SHOWONLY")).length());
    }

    /** Opens the route map from the alert settings on screen, taps the named stop and Done, and hands the result back. */
    private void chooseStop(int button, String stop) {
        android.app.Activity alerts = current;
        click(button);
        android.content.Intent request = shadowOf(app).peekNextStartedActivity();
        StopSelectionActivity stops = (StopSelectionActivity) follow();
        com.google.android.gms.maps.GoogleMap map = mapOf(stops.getSupportFragmentManager().findFragmentById(com.solravex.vtlib.R.id.map));
        waitUntil(() -> map.getMarkers().size() > 3);
        assertEquals(1, map.getPolylines().size());
        map.performMarkerClick(marker(map, stop));
        clickText("Done");
        shadowOf(alerts).receiveResult(request, android.app.Activity.RESULT_OK, shadowOf(stops).getResultIntent());
        current = alerts;
    }

    private static com.google.android.gms.maps.model.Marker marker(com.google.android.gms.maps.GoogleMap map, String title) {
        for (com.google.android.gms.maps.model.Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /** Writes a value into the tracking backend's Firebase tree, as a bus's device does. */
    private static void put(String path, String json) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("https://svx-track.firebaseio.com/55/" + path + ".json").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** The bus's device reports it left a stop (whose id starts with its route's key) at the given time. */
    private static void leave(String bus, String stop, long time) throws Exception {
        put("DAex/" + bus, "{\"ti\":" + time + ",\"si\":\"" + stop + "\",\"rt\":\"" + stop.charAt(0) + "\",\"tt\":2}");
    }

    /** Lets the main looper's clock run until the condition holds, as animations need. */
    private void runUntil(java.util.concurrent.Callable<Boolean> condition) {
        waitUntil(() -> {
            idleFor(200);
            return condition.call();
        });
    }

    /** The car drawn beside a vehicle in the spinner: which of the two drawables it is. */
    private int carOf(android.widget.Spinner spinner, int row) {
        TextView name = spinner.getAdapter().getView(row, null, spinner).findViewById(com.solravex.vtlib.R.id.txtRouteName);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) name.getCompoundDrawables()[0]).getBitmap();
        int green = com.solravex.vtlib.R.drawable.car_green_32;
        android.graphics.Bitmap greenCar = ((android.graphics.drawable.BitmapDrawable) app.getDrawable(green)).getBitmap();
        return shown.sameAs(greenCar) ? green : com.solravex.vtlib.R.drawable.car_black_32;
    }

    @Test
    public void vehicleListSearchAndChoiceRules() throws Exception {
        android.app.Activity home = openVehicleChoice("9876543210");
        android.support.v7.widget.SearchView search = openSearch();
        // every term must start a word, in any case; the matches are highlighted
        search.setQuery("ROUTE 1", false);
        idle();
        assertEquals(2, grid().getCount());
        android.text.Spanned shown = (android.text.Spanned) ((TextView) grid().getChildAt(1).findViewById(com.solravex.vtlib.R.id.txtRouteName)).getText();
        assertEquals(" Route 10", shown.toString());
        assertEquals(2, shown.getSpans(0, shown.length(), android.text.style.ForegroundColorSpan.class).length);
        search.setQuery("school xyz", false);
        idle();
        assertEquals(0, grid().getCount());
        assertEquals(0, grid().getChildCount());
        search.setQuery("", false);
        idle();

        // subscribing with nothing chosen sends nothing and closes
        int before = TrackingServer.getSubscriptions().size();
        click(com.solravex.vtlib.R.id.btnSubscribeAlert);
        assertTrue(current.isFinishing());
        idleFor(1000);
        assertEquals(before, TrackingServer.getSubscriptions().size());

        // nothing was kept, so the tile opens the list again; Done with nothing ticked keeps nothing either
        current = home;
        openBusTracking();
        clickText("Done");
        current = home;
        openBusTracking();
        // Back keeps the choice as Done does
        grid().getChildAt(2).findViewById(com.solravex.vtlib.R.id.chkSelect).performClick();
        current.onBackPressed();
        current = home;
        openTile("Bus Tracking");
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VehicleTrackerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("[\"103\"]", next.getStringExtra("SHOWONLY"));
    }

    @Test
    public void alertSettingsWithStopsChosenOnTheRouteMap() throws Exception {
        openVehicleChoice("9876543210");
        View row = grid().getChildAt(0);
        row.findViewById(com.solravex.vtlib.R.id.chkSelect).performClick();
        row.findViewById(com.solravex.vtlib.R.id.btnAlertSettings).performClick();
        idle();
        android.app.Activity alerts = follow();
        assertTrue(alerts instanceof SetAlertsActivity);
        click(com.solravex.vtlib.R.id.chkBusReachesSchool);
        chooseStop(com.solravex.vtlib.R.id.btnChangePickupPoint, "Juchandra");
        assertTrue(((TextView) alerts.findViewById(com.solravex.vtlib.R.id.txtPickupPoint)).getText().toString().endsWith("Juchandra"));
        clickText("Done");

        org.json.JSONObject saved = new org.json.JSONObject(VTLib.getAlertsSettings("101"));
        assertEquals("p3", saved.getString("pickuppointid"));
        assertEquals(false, saved.getBoolean("reached"));
        SetAlertsActivity again = (SetAlertsActivity) open(alerts.getIntent());
        assertTrue(((TextView) again.findViewById(com.solravex.vtlib.R.id.txtPickupPoint)).getText().toString().endsWith("Juchandra"));
        assertEquals(false, ((android.widget.CheckBox) again.findViewById(com.solravex.vtlib.R.id.chkBusReachesSchool)).isChecked());
        clickText("Done");
        assertEquals("p3", new org.json.JSONObject(VTLib.getAlertsSettings("101")).getString("pickuppointid"));
    }

    @Test
    public void trackTheChosenBusesOnTheMap() throws Exception {
        android.app.Activity home = openVehicleChoice("9876543210");
        android.app.Activity choice = current;
        String[] stops = {"Juchandra", "Sativali"};
        for (int row = 0; row < 2; row++) {
            grid().getChildAt(row).findViewById(com.solravex.vtlib.R.id.chkSelect).performClick();
            grid().getChildAt(row).findViewById(com.solravex.vtlib.R.id.btnAlertSettings).performClick();
            idle();
            follow();
            chooseStop(com.solravex.vtlib.R.id.btnChangePickupPoint, stops[row]);
            chooseStop(com.solravex.vtlib.R.id.btnChangeDropPoint, stops[row]);
            clickText("Done");
            current = choice;
        }
        clickText("Done");
        current = home;
        openTile("Bus Tracking");
        VehicleTrackerActivity tracker = (VehicleTrackerActivity) follow();
        android.app.ProgressDialog progress = (android.app.ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Authenticating…", shadowOf(progress).getMessage().toString());

        com.google.android.gms.maps.GoogleMap map = mapOf(tracker.getFragmentManager().findFragmentById(com.solravex.vtlib.R.id.map));
        waitUntil(() -> marker(map, "Route 1") != null && marker(map, "Route 2") != null && marker(map, "Juchandra") != null);
        assertTrue(!progress.isShowing());
        android.widget.Spinner spinner = tracker.findViewById(com.solravex.vtlib.R.id.spnVehicles);
        assertEquals(2, spinner.getCount());
        assertEquals(1, map.getPolylines().size());
        boolean pickup = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) < 12;
        assertEquals(pickup ? 19.33 : 19.3515, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);
        assertTrue(marker(map, "Route 2").isVisible() && !marker(map, "Route 3").isVisible());
        TextView speed = tracker.findViewById(com.solravex.vtlib.R.id.txtSpeed);
        TextView time = tracker.findViewById(com.solravex.vtlib.R.id.txtTime);
        com.google.android.gms.maps.model.Marker bus = marker(map, "Route 1");
        try {
            // the bus moves on: the marker follows, with the new speed and time
            long now = System.currentTimeMillis();
            put("DLoc/101/l3", "{\"a\":19.3385,\"o\":72.8386,\"d\":40.0,\"s\":10.0,\"y\":5.0,\"t\":" + now + "}");
            runUntil(() -> bus.getPosition().latitude == 19.3385 && bus.getPosition().longitude == 72.8386);
            assertEquals("36 km/h", speed.getText().toString());
            assertEquals(new java.text.SimpleDateFormat("dd MMM, hh:mm:ss a").format(new java.util.Date(now)), time.getText().toString());

            // the driver logs out: the bus turns black and its marker hides
            assertEquals(com.solravex.vtlib.R.drawable.car_green_32, carOf(spinner, 0));
            put("DLin/101", "false");
            runUntil(() -> !bus.isVisible());
            assertEquals(com.solravex.vtlib.R.drawable.car_black_32, carOf(spinner, 0));

            // the bus leaves the stop before the chosen one: the ETA to the chosen stop shows
            String before = pickup ? "p2" : "d1";
            leave("101", before, now);
            TextView eta = tracker.findViewById(com.solravex.vtlib.R.id.txtETA);
            runUntil(() -> eta.getVisibility() == View.VISIBLE);
            // nine minutes on, as the bus took from that stop to the chosen one on past days
            assertEquals("ETA: " + new java.text.SimpleDateFormat("hh:mm a").format(new java.util.Date(now + 9 * 60000)), eta.getText().toString());

            // a stop of the route not drawn (the bus runs its other route): no ETA
            leave("101", pickup ? "d1" : "p2", now);
            runUntil(() -> eta.getVisibility() == View.GONE);

            // Route 2 took eleven minutes to its chosen stop: its own history, not Route 1's, gives its ETA
            spinner.setSelection(1);
            runUntil(() -> find(spinner.getSelectedView(), "Route 2") != null);
            leave("102", before, now);
            runUntil(() -> eta.getVisibility() == View.VISIBLE);
            assertEquals("ETA: " + new java.text.SimpleDateFormat("hh:mm a").format(new java.util.Date(now + 11 * 60000)), eta.getText().toString());

            // yesterday's event is stale: it gives no ETA
            leave("102", before, now - 86400000L);
            runUntil(() -> eta.getVisibility() == View.GONE);

            // back on Route 1, whose last report was of its other route: still no ETA
            spinner.setSelection(0);
            runUntil(() -> find(spinner.getSelectedView(), "Route 1") != null);
            assertEquals(View.GONE, eta.getVisibility());
        } finally {
            put("DLoc/101/l3", "null");
            put("DLin/101", "true");
            leave("101", "p2", 1749087540000L);
            leave("102", "p2", 1749087600000L);
        }

        // a long press offers the map types
        map.performMapLongClick(bus.getPosition());
        android.support.v7.app.AlertDialog types = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = types.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Satellite".equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
        assertEquals(com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // locate me: the phone's own location
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(19.34);
        here.setLongitude(72.84);
        shadowOf(locations).simulateLocation(here);
        idle();
        click(com.solravex.vtlib.R.id.btnLocateMe);
        assertEquals(19.34, marker(map, "You are here").getPosition().latitude, 1e-9);
        assertEquals(19.34, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void driverProfileWithCall() throws Exception {
        android.app.Activity home = openVehicleChoice("9876543210");
        grid().getChildAt(0).findViewById(com.solravex.vtlib.R.id.chkSelect).performClick();
        clickText("Done");
        current = home;
        openTile("Bus Tracking");
        VehicleTrackerActivity tracker = (VehicleTrackerActivity) follow();
        com.google.android.gms.maps.GoogleMap map = mapOf(tracker.getFragmentManager().findFragmentById(com.solravex.vtlib.R.id.map));
        waitUntil(() -> marker(map, "Juchandra") != null);
        assertEquals("  Route 1", ((TextView) tracker.findViewById(com.solravex.vtlib.R.id.btnRouteName)).getText().toString());
        click(com.solravex.vtlib.R.id.btnDriverDetail);
        DriverProfileActivity profile = (DriverProfileActivity) follow();
        assertEquals("Ramesh Patil", text(com.solravex.vtlib.R.id.txtDriverName));
        assertEquals("Route 1", text(com.solravex.vtlib.R.id.txtRouteName));
        boolean pickup = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) < 12;
        assertEquals(pickup ? "1. Naigaon Station Depot\n2. Naigaon Station\n3. Juchandra\n4. Chandrapada\n5. School\n"
                : "1. School\n2. Chandrapada\n3. Juchandra\n4. Naigaon Station\n5. Naigaon Station Depot\n", text(com.solravex.vtlib.R.id.txtRouteDesc));
        assertEquals("MH-48-AB-1201", text(com.solravex.vtlib.R.id.txtVehicleNumber));
        assertEquals("9820010101", text(com.solravex.vtlib.R.id.txtMobileNumber));
        android.widget.ImageView photo = profile.findViewById(com.solravex.vtlib.R.id.imgProfilePicture);
        waitUntil(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        click(com.solravex.vtlib.R.id.btnCall);
        android.content.Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9820010101", call.getDataString());
    }

    @Test
    public void unknownUserOrGroupFailsAuthentication() throws Exception {
        // Anita's own phone: the portal binds each phone to one number
        java.lang.reflect.Field phone = Network.class.getDeclaredField("deviceId");
        phone.setAccessible(true);
        Object before = phone.get(null);
        phone.set(null, "phone-of-9898012345");
        try {
            android.app.Activity home = loginAndChoose("9898012345", 0);
            openTile("Bus Tracking");
            assertTrue(follow() instanceof SelectVehiclesActivity);
            waitUntil(() -> alertMessage().equals("You are not allowed to track these vehicles."));
            assertEquals(0, grid().getCount());

            // a school whose group the tracking backend does not know
            prefs().edit().putString("key_of_school_id", "56").commit();
            current = home;
            openTile("Bus Tracking");
            follow();
            waitUntil(() -> alertMessage().equals("Could not authenticate. Please try again."));
            assertEquals(0, grid().getCount());
        } finally {
            phone.set(null, before);
        }
    }

    private static String alertMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getMessage().toString();
    }
}
