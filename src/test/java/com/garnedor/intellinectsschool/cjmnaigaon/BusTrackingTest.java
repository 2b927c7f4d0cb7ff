/*
 * Robolectric tests that drive the app from login through the dashboard's Bus Tracking tile into
 * the tracking library's screens: the vehicle list, alert settings with stops picked on a route
 * map, the live tracker map and the driver profile. The inherited helpers act on the activity held
 * in `current`. Each test therefore puts the dashboard back into `current` before it opens the
 * tile again. Backend data is changed by HTTP PUTs into the tracking tree, and sent subscriptions
 * are read from TrackingServer's recorded list. Several expectations depend on the local hour:
 * before noon the pickup route is drawn, and from noon on the drop route.
 */
package com.garnedor.intellinectsschool.cjmnaigaon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.solravex.vtlib.DriverProfileActivity;
import com.solravex.vtlib.SelectVehiclesActivity;
import com.solravex.vtlib.SetAlertsActivity;
import com.solravex.vtlib.StopSelectionActivity;
import com.solravex.vtlib.VTLib;
import com.solravex.vtlib.VehicleTrackerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's Bus Tracking tile and the bus-tracking library's screens, against the tracking replacement. */
@RunWith(RobolectricTestRunner.class)
public class BusTrackingTest extends AppRun {

    /** Lays the grid out so that its rows exist as views. */
    private GridView grid() {
        // The grid is laid out again on every call, so after a query change its children match the
        // filtered adapter; getChildAt gives null for any index with no laid-out row.
        return layOut(current.findViewById(com.solravex.vtlib.R.id.gridBusList), 4000);
    }

    /** From the start to the vehicle list the Bus Tracking tile opens the first time; returns the dashboard. */
    private Activity openVehicleChoice(String mobile) throws Exception {
        // After this, `current` is the vehicle list while `home` keeps the dashboard; callers put
        // `home` back into `current` before tapping the tile again.
        Activity home = loginAndChoose(mobile, 0);
        openBusTracking();
        return home;
    }

    /** Opens the vehicle list's search: its search box. */
    private SearchView openSearch() {
        click(com.solravex.vtlib.R.id.action_search);
        // The search is looked up from the window's decor view rather than the content view, so
        // views outside the layout, such as those in the action bar, are found too.
        return find(current.getWindow().getDecorView(), SearchView.class);
    }

    /** The map a screen's map fragment hands out, as getMapAsync gives it. */
    private GoogleMap mapOf(Object fragment) {
        // A one-element array lets the callback lambda store the map, because a lambda may only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        // The tracker uses the platform MapFragment and the stop picker uses SupportMapFragment;
        // any other object fails the cast with ClassCastException.
        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).getMapAsync(ready -> map[0] = ready);
        } else {
            ((SupportMapFragment) fragment).getMapAsync(ready -> map[0] = ready);
        }
        // Idling lets the ready callback run before the array is read; if it has not run, null is
        // returned.
        idle();
        return map[0];
    }

    @Test
    public void chooseVehiclesSubscribeAndTrackThemNextTime() throws Exception {
        Activity home = openVehicleChoice("9876543210");
        View selectAll = current.findViewById(com.solravex.vtlib.R.id.chkSelectAll);
        assertEquals(View.VISIBLE, selectAll.getVisibility());

        // The search narrows the list to the single row matching "Juchandra", and an empty query
        // brings back all ten vehicles.
        SearchView search = openSearch();
        search.setQuery("Juchandra", false);
        idle();
        assertEquals(1, grid().getCount());
        search.setQuery("", false);
        idle();
        assertEquals(10, grid().getCount());

        selectAll.performClick();
        idle();
        // The count taken before the tap lets get(before) pick the new subscription even when
        // earlier tests already recorded some.
        int before = TrackingServer.getSubscriptions().size();
        click(com.solravex.vtlib.R.id.btnSubscribeAlert);
        // The subscription reaches the replacement server asynchronously, so the test polls for it
        // instead of checking at once.
        waitUntil(() -> TrackingServer.getSubscriptions().size() > before);
        JsonObject subscription = TrackingServer.getSubscriptions().get(before).getAsJsonObject();
        assertEquals("1001", subscription.get("id").getAsString());
        assertEquals(10, subscription.getAsJsonArray("deids").size());
        clickText("Done");
        assertTrue(current.isFinishing());

        // The list is finishing, so the dashboard is made current again before the tile is opened
        // a second time.
        current = home;
        openTile("Bus Tracking");
        // Now that a choice is kept, the tile skips the list and starts the tracker with SHOWONLY,
        // a JSON array holding all ten chosen ids.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VehicleTrackerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, new JSONArray(next.getStringExtra("SHOWONLY")).length());
    }

    /** Opens the route map from the alert settings on screen, taps the named stop and Done, and hands the result back. */
    private void chooseStop(int button, String stop) {
        // The settings screen is kept because `current` moves on to the stop picker.
        Activity alerts = current;
        click(button);
        // Peeking leaves the intent queued so that follow() can still open it; the request is kept
        // so the result can be matched to it.
        Intent request = shadowOf(app).peekNextStartedActivity();
        StopSelectionActivity stops = (StopSelectionActivity) follow();
        GoogleMap map = mapOf(stops.getSupportFragmentManager().findFragmentById(com.solravex.vtlib.R.id.map));
        // Markers are drawn asynchronously, so the test waits for them; a single polyline means
        // only one route is drawn.
        waitUntil(() -> map.getMarkers().size() > 3);
        assertEquals(1, map.getPolylines().size());
        map.performMarkerClick(marker(map, stop));
        clickText("Done");
        // Robolectric does not hand results back between activities by itself, so the picker's
        // result intent is delivered to the settings screen by hand.
        shadowOf(alerts).receiveResult(request, Activity.RESULT_OK, shadowOf(stops).getResultIntent());
        current = alerts;
    }

    private static Marker marker(GoogleMap map, String title) {
        // Markers are scanned in map order and the first with an equal title wins; null means none
        // yet, which waitUntil conditions rely on.
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /** Writes a value into the tracking backend's Firebase tree, as a bus's device does. */
    private static void put(String path, String json) throws Exception {
        // A PUT replaces whatever is stored at the path with the JSON body, encoded as UTF-8; any
        // status other than 200 fails the test.
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://svx-track.firebaseio.com/55/" + path + ".json").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** The bus's device reports it left a stop (whose id starts with its route's key) at the given time. */
    private static void leave(String bus, String stop, long time) throws Exception {
        // For leave("101", "p2", t) this writes {"ti":t,"si":"p2","rt":"p","tt":2} under DAex/101:
        // the route key is the stop id's first character, and tt is always 2.
        put("DAex/" + bus, "{\"ti\":" + time + ",\"si\":\"" + stop + "\",\"rt\":\"" + stop.charAt(0) + "\",\"tt\":2}");
    }

    /** Lets the main looper's clock run until the condition holds, as animations need. */
    private void runUntil(Callable<Boolean> condition) {
        // Each check first moves the main looper's clock on by 200 ms, so time-driven marker
        // animations advance between checks.
        waitUntil(() -> {
            idleFor(200);
            return condition.call();
        });
    }

    /** The car drawn beside a vehicle in the spinner: which of the two drawables it is. */
    private int carOf(Spinner spinner, int row) {
        // The row is built through the adapter's getView with no recycled view; the car is the
        // left compound drawable, at index 0.
        TextView name = spinner.getAdapter().getView(row, null, spinner).findViewById(com.solravex.vtlib.R.id.txtRouteName);
        Bitmap shown = ((BitmapDrawable) name.getCompoundDrawables()[0]).getBitmap();
        int green = com.solravex.vtlib.R.drawable.car_green_32;
        Bitmap greenCar = ((BitmapDrawable) app.getDrawable(green)).getBitmap();
        // The bitmaps are compared pixel by pixel with sameAs, and anything that is not the green
        // car is reported as the black one.
        return shown.sameAs(greenCar) ? green : com.solravex.vtlib.R.drawable.car_black_32;
    }

    @Test
    public void vehicleListSearchAndChoiceRules() throws Exception {
        Activity home = openVehicleChoice("9876543210");
        SearchView search = openSearch();
        // every term must start a word, in any case; the matches are highlighted
        search.setQuery("ROUTE 1", false);
        idle();
        assertEquals(2, grid().getCount());
        Spanned shown = (Spanned) ((TextView) grid().getChildAt(1).findViewById(com.solravex.vtlib.R.id.txtRouteName)).getText();
        assertEquals(" Route 10", shown.toString());
        assertEquals(2, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);
        search.setQuery("school xyz", false);
        idle();
        assertEquals(0, grid().getCount());
        // Both the adapter count and the laid-out children are checked, so no stale rows remain.
        assertEquals(0, grid().getChildCount());
        search.setQuery("", false);
        idle();

        // subscribing with nothing chosen sends nothing and closes
        int before = TrackingServer.getSubscriptions().size();
        // With nothing ticked the list closes at once; the second of idle time gives a late
        // request a chance to show up before the count is compared.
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
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VehicleTrackerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("[\"103\"]", next.getStringExtra("SHOWONLY"));
    }

    @Test
    public void alertSettingsWithStopsChosenOnTheRouteMap() throws Exception {
        openVehicleChoice("9876543210");
        View row = grid().getChildAt(0);
        // The first row is vehicle 101; it is ticked before its settings are opened.
        row.findViewById(com.solravex.vtlib.R.id.chkSelect).performClick();
        row.findViewById(com.solravex.vtlib.R.id.btnAlertSettings).performClick();
        idle();
        Activity alerts = follow();
        assertTrue(alerts instanceof SetAlertsActivity);
        // This click leaves the reaches-school alert off, as the saved false below shows.
        click(com.solravex.vtlib.R.id.chkBusReachesSchool);
        chooseStop(com.solravex.vtlib.R.id.btnChangePickupPoint, "Juchandra");
        assertTrue(((TextView) alerts.findViewById(com.solravex.vtlib.R.id.txtPickupPoint)).getText().toString().endsWith("Juchandra"));
        clickText("Done");

        // Settings are stored per vehicle id; p3 is the stop id behind "Juchandra".
        JSONObject saved = new JSONObject(VTLib.getAlertsSettings("101"));
        assertEquals("p3", saved.getString("pickuppointid"));
        assertEquals(false, saved.getBoolean("reached"));
        // Reopening from the same intent shows that the screen loads the stored settings rather
        // than its defaults.
        SetAlertsActivity again = (SetAlertsActivity) open(alerts.getIntent());
        assertTrue(((TextView) again.findViewById(com.solravex.vtlib.R.id.txtPickupPoint)).getText().toString().endsWith("Juchandra"));
        assertEquals(false, ((CheckBox) again.findViewById(com.solravex.vtlib.R.id.chkBusReachesSchool)).isChecked());
        clickText("Done");
        // Done with no changes saves again and keeps the chosen pickup point.
        assertEquals("p3", new JSONObject(VTLib.getAlertsSettings("101")).getString("pickuppointid"));
    }

    @Test
    public void trackTheChosenBusesOnTheMap() throws Exception {
        Activity home = openVehicleChoice("9876543210");
        Activity choice = current;
        String[] stops = {"Juchandra", "Sativali"};
        // Rows 0 and 1 each get the same stop as both pickup and drop point: Juchandra for the
        // first vehicle and Sativali for the second.
        for (int row = 0; row < 2; row++) {
            grid().getChildAt(row).findViewById(com.solravex.vtlib.R.id.chkSelect).performClick();
            grid().getChildAt(row).findViewById(com.solravex.vtlib.R.id.btnAlertSettings).performClick();
            idle();
            follow();
            chooseStop(com.solravex.vtlib.R.id.btnChangePickupPoint, stops[row]);
            chooseStop(com.solravex.vtlib.R.id.btnChangeDropPoint, stops[row]);
            clickText("Done");
            // The settings screen has finished, so the vehicle list is made current again for the
            // next row.
            current = choice;
        }
        clickText("Done");
        current = home;
        openTile("Bus Tracking");
        VehicleTrackerActivity tracker = (VehicleTrackerActivity) follow();
        // The tracker shows a progress dialog while it authenticates; once the markers are drawn
        // it has been dismissed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Authenticating…", shadowOf(progress).getMessage().toString());

        GoogleMap map = mapOf(tracker.getFragmentManager().findFragmentById(com.solravex.vtlib.R.id.map));
        waitUntil(() -> marker(map, "Route 1") != null && marker(map, "Route 2") != null && marker(map, "Juchandra") != null);
        assertTrue(!progress.isShowing());
        Spinner spinner = tracker.findViewById(com.solravex.vtlib.R.id.spnVehicles);
        assertEquals(2, spinner.getCount());
        // Only the selected vehicle's route is drawn, and its first point's latitude tells whether
        // the pickup or the drop route was chosen.
        assertEquals(1, map.getPolylines().size());
        // The hour comes from the default calendar in the local time zone; any hour below 12
        // counts as pickup.
        boolean pickup = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        assertEquals(pickup ? 19.33 : 19.3515, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);
        // Route 3 has a marker but stays hidden, because only the two chosen vehicles are shown.
        assertTrue(marker(map, "Route 2").isVisible() && !marker(map, "Route 3").isVisible());
        TextView speed = tracker.findViewById(com.solravex.vtlib.R.id.txtSpeed);
        TextView time = tracker.findViewById(com.solravex.vtlib.R.id.txtTime);
        Marker bus = marker(map, "Route 1");
        // The finally block puts the backend's locations, login flag and stop reports back to
        // fixed values, whichever assertion fails.
        try {
            // the bus moves on: the marker follows, with the new speed and time
            long now = System.currentTimeMillis();
            // The speed s is 10.0 and the screen shows 36 km/h, since 10 m/s × 3.6 = 36 km/h.
            put("DLoc/101/l3", "{\"a\":19.3385,\"o\":72.8386,\"d\":40.0,\"s\":10.0,\"y\":5.0,\"t\":" + now + "}");
            runUntil(() -> bus.getPosition().latitude == 19.3385 && bus.getPosition().longitude == 72.8386);
            assertEquals("36 km/h", speed.getText().toString());
            // The time is formatted from the report's t, using the default locale and time zone.
            assertEquals(new SimpleDateFormat("dd MMM, hh:mm:ss a").format(new Date(now)), time.getText().toString());

            // Route 2 jumps far south-east, then drives on south-west: its marker turns the short way, clockwise
            Marker other = marker(map, "Route 2");
            put("DLoc/102", "{\"l1\":{\"a\":19.336575,\"o\":72.84267,\"t\":" + now + "}}");
            runUntil(() -> other.getPosition().latitude == 19.336575);
            // The rotation after the first jump is the reference for the following turn.
            float southEast = other.getRotation();
            List<Float> turns = new ArrayList<>();
            put("DLoc/102", "{\"l1\":{\"a\":19.335935,\"o\":72.842,\"t\":" + (now + 1000) + "}}");
            // The rotation is sampled every 100 ms until the marker arrives. Each sample must lie
            // between the reference and the reference plus 180, that is, a clockwise turn of at
            // most half a circle.
            waitUntil(() -> {
                idleFor(100);
                turns.add(other.getRotation());
                return other.getPosition().latitude == 19.335935;
            });
            for (float turn : turns) {
                assertTrue("turned to " + turn, turn >= southEast && turn <= southEast + 180);
            }

            // the driver logs out: the bus turns black and its marker hides
            assertEquals(com.solravex.vtlib.R.drawable.car_green_32, carOf(spinner, 0));
            // Writing false to the vehicle's login flag is the driver logging out.
            put("DLin/101", "false");
            runUntil(() -> !bus.isVisible());
            assertEquals(com.solravex.vtlib.R.drawable.car_black_32, carOf(spinner, 0));

            // the bus leaves the stop before the chosen one: the ETA to the chosen stop shows
            String before = pickup ? "p2" : "d1";
            leave("101", before, now);
            TextView eta = tracker.findViewById(com.solravex.vtlib.R.id.txtETA);
            runUntil(() -> eta.getVisibility() == View.VISIBLE);
            // nine minutes on, as the bus took from that stop to the chosen one on past days
            assertEquals("ETA: " + new SimpleDateFormat("hh:mm a").format(new Date(now + 9 * 60000)), eta.getText().toString());

            // a stop of the route not drawn (the bus runs its other route): no ETA
            leave("101", pickup ? "d1" : "p2", now);
            runUntil(() -> eta.getVisibility() == View.GONE);

            // Route 2 took eleven minutes to its chosen stop: its own history, not Route 1's, gives its ETA
            spinner.setSelection(1);
            runUntil(() -> find(spinner.getSelectedView(), "Route 2") != null);
            leave("102", before, now);
            runUntil(() -> eta.getVisibility() == View.VISIBLE);
            assertEquals("ETA: " + new SimpleDateFormat("hh:mm a").format(new Date(now + 11 * 60000)), eta.getText().toString());

            // yesterday's event is stale: it gives no ETA
            leave("102", before, now - 86400000L);
            runUntil(() -> eta.getVisibility() == View.GONE);

            // back on Route 1, whose last report was of its other route: still no ETA
            spinner.setSelection(0);
            runUntil(() -> find(spinner.getSelectedView(), "Route 1") != null);
            assertEquals(View.GONE, eta.getVisibility());
        } finally {
            // Writing null deletes the l3 entry; the other writes restore fixed reports for both
            // vehicles.
            put("DLoc/101/l3", "null");
            put("DLoc/102", "{\"l1\":{\"a\":19.33925,\"o\":72.8387,\"d\":35.0,\"s\":24.5,\"y\":8.0,\"t\":1749087660000},"
                    + "\"l2\":{\"a\":19.339775,\"o\":72.83927,\"d\":36.5,\"s\":27.0,\"y\":6.5,\"t\":1749087690000}}");
            put("DLin/101", "true");
            leave("101", "p2", 1749087540000L);
            leave("102", "p2", 1749087600000L);
        }

        // a long press offers the map types
        map.performMapLongClick(bus.getPosition());
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = types.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Satellite".equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // locate me: the phone's own location
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.34);
        here.setLongitude(72.84);
        // The simulated GPS fix must be delivered before Locate Me is tapped, which is why the
        // test idles first.
        shadowOf(locations).simulateLocation(here);
        idle();
        click(com.solravex.vtlib.R.id.btnLocateMe);
        // Locate Me puts a "You are here" marker on the fix and moves the camera to it.
        assertEquals(19.34, marker(map, "You are here").getPosition().latitude, 1e-9);
        assertEquals(19.34, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void driverProfileWithCall() throws Exception {
        Activity home = openVehicleChoice("9876543210");
        grid().getChildAt(0).findViewById(com.solravex.vtlib.R.id.chkSelect).performClick();
        clickText("Done");
        current = home;
        openTile("Bus Tracking");
        // the phone turns on the tracker: the screen is made again, and only the new one asks for the phone's location
        GoogleMap first = mapOf(follow().getFragmentManager().findFragmentById(com.solravex.vtlib.R.id.map));
        waitUntil(() -> marker(first, "Juchandra") != null);
        VehicleTrackerActivity tracker = (VehicleTrackerActivity) turn();
        GoogleMap map = mapOf(tracker.getFragmentManager().findFragmentById(com.solravex.vtlib.R.id.map));
        waitUntil(() -> marker(map, "Juchandra") != null);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one GPS listener remains registered after the screen is made again.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals("  Route 1", ((TextView) tracker.findViewById(com.solravex.vtlib.R.id.btnRouteName)).getText().toString());
        click(com.solravex.vtlib.R.id.btnDriverDetail);
        DriverProfileActivity profile = (DriverProfileActivity) follow();
        assertEquals("Ramesh Patil", text(com.solravex.vtlib.R.id.txtDriverName));
        assertEquals("Route 1", text(com.solravex.vtlib.R.id.txtRouteName));
        boolean pickup = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        // The stop list is numbered, one stop per line; after noon the same stops are listed in
        // reverse order.
        assertEquals(pickup ? "1. Naigaon Station Depot\n2. Naigaon Station\n3. Juchandra\n4. Chandrapada\n5. School\n"
                : "1. School\n2. Chandrapada\n3. Juchandra\n4. Naigaon Station\n5. Naigaon Station Depot\n", text(com.solravex.vtlib.R.id.txtRouteDesc));
        assertEquals("MH-48-AB-1201", text(com.solravex.vtlib.R.id.txtVehicleNumber));
        assertEquals("9820010101", text(com.solravex.vtlib.R.id.txtMobileNumber));
        ImageView photo = profile.findViewById(com.solravex.vtlib.R.id.imgProfilePicture);
        // The photo loads asynchronously, so the test waits for a bitmap; its width is 64 pixels.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        click(com.solravex.vtlib.R.id.btnCall);
        Intent call = shadowOf(app).getNextStartedActivity();
        // Call starts ACTION_CALL with a tel: URI holding the driver's mobile number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9820010101", call.getDataString());
    }

    @Test
    public void unknownUserOrGroupFailsAuthentication() throws Exception {
        // Anita's own phone: the portal binds each phone to one number
        Field phone = Network.class.getDeclaredField("deviceId");
        phone.setAccessible(true);
        Object before = phone.get(null);
        phone.set(null, "phone-of-9898012345");
        try {
            Activity home = loginAndChoose("9898012345", 0);
            openTile("Bus Tracking");
            assertTrue(follow() instanceof SelectVehiclesActivity);
            // The vehicle list still opens, but it shows the refusal alert and an empty grid.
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
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An absent or dismissed dialog gives the empty string, so waitUntil conditions can
        // compare messages without null checks.
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getMessage().toString();
    }
}
