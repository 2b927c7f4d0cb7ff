package com.garnedor.intellinectsschool.cjmnaigaon;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureHMCDetailsActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.fcm.GarnedorMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solravex.vtlib.VTLib;
import com.solravex.vtlib.VehicleTrackerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as the system hands them to the app's push receiver: bus alerts, school alerts and a new token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

    private GarnedorMessagingService service() {
        return Robolectric.buildService(GarnedorMessagingService.class).create().get();
    }

    /** Delivers a push with the given data, key and value pairs, as the system does. */
    private void push(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        service().onMessageReceived(new RemoteMessage(data));
        idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The shown notification with this title; it must be on a channel, or Android shows nothing. */
    private Notification shown(String title) {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                assertNotNull("no channel", notifications().getNotificationChannel(n.getChannelId()));
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Taps a notification: its content intent starts the activity, which then shows. */
    private Activity tap(Notification n) throws Exception {
        n.contentIntent.send();
        idle();
        return follow();
    }

    @Test
    public void busAlertShowsAndTapOpensTrackerOnThatBus() throws Exception {
        loginAndChoose("9876543210", 0);
        openBusTracking();
        // "Pickup bus starts" unticked for Route 1
        android.widget.GridView list = current.findViewById(com.solravex.vtlib.R.id.gridBusList);
        layOut(list, 4000).getChildAt(0).findViewById(com.solravex.vtlib.R.id.btnAlertSettings).performClick();
        idle();
        follow();
        click(com.solravex.vtlib.R.id.chkPickupBusStarts);
        clickText("Done");
        // the app's process lives on from its first start, before the bus data was stored
        push("deid", "103", "stop", "s103-2", "name", "Kaman", "time", "07:40", "route", "p", "fil", "f");
        Notification alert = shown("Pickup bus Route 3 has started from");
        assertEquals("Kaman at 07:40", alert.extras.getString(Notification.EXTRA_TEXT));
        // from Android 8 the channel's sound is the one played
        assertEquals("android.resource://" + app.getPackageName() + "/raw/two_times_bus_horn",
                notifications().getNotificationChannel(alert.getChannelId()).getSound().toString());
        // an alert of no known trip type, or of a type turned off, posts nothing, not the previous alert's title
        push("deid", "105", "stop", "s105-2", "name", "Sagar Shet", "route", "x", "fil", "f");
        push("deid", "101", "stop", "s101-2", "name", "Juchandra", "route", "p", "fil", "f");
        assertEquals(1, shadowOf(notifications()).size());
        // a second bus's alert while the first is up: each opens the tracker on its own bus
        push("deid", "102", "stop", "s102-2", "name", "Sativali", "time", "07:45", "route", "p", "fil", "f");
        Notification second = shown("Pickup bus Route 2 has started from");

        assertTrue(tap(alert) instanceof VehicleTrackerActivity);
        Spinner buses = current.findViewById(com.solravex.vtlib.R.id.spnVehicles);
        waitUntil(() -> buses.getSelectedView() != null && find(buses.getSelectedView(), "Route 3") != null);
        tap(second);
        Spinner again = current.findViewById(com.solravex.vtlib.R.id.spnVehicles);
        waitUntil(() -> again.getSelectedView() != null && find(again.getSelectedView(), "Route 2") != null);
    }

    @Test
    public void schoolAlertsShowAndTapOpensTheirDetails() throws Exception {
        loginAndChoose("9876543210", 0);
        push("alert", "Message", "attachment", "[]", "schoolId", "55", "standard", "V", "division", "A",
                "date", "14-12-2026", "content", "Please sign and return the picnic consent form by Friday.", "sent_by", "Kavita Joshi");
        push("alert", "Homework", "attachment", "[\"http://portal.example/dashboard/uploads/homework/v-a/fractions-worksheet.pdf\"]",
                "schoolId", "55", "standard", "V", "division", "A", "date", "15-12-2026",
                "content", "Exercise 5.2, questions 1 to 10 in the notebook.", "sent_by", "Mathematics");
        push("alert", "Circular", "attachment", "[]", "schoolId", "55", "standard", "V", "division", "null",
                "date", "05-12-2026", "content", "The annual day will be held on 19 December at 5 pm.", "title", "Annual day");
        assertEquals(3, shadowOf(notifications()).size());

        // each notification opens its own alert, whichever is tapped first
        assertTrue(tap(shown("Circular")) instanceof SecureHMCDetailsActivity);
        assertEquals("Circular Details", text(R.id.header_text));
        assertEquals("Circular for V", text(R.id.hmc_title));
        assertEquals("Annual day", text(R.id.sent_by));
        assertEquals(View.GONE, current.findViewById(R.id.hmc_download).getVisibility());

        tap(shown("Homework"));
        assertEquals("Homework for V - A", text(R.id.hmc_title));
        assertEquals("Exercise 5.2, questions 1 to 10 in the notebook.", text(R.id.details));
        assertEquals(View.VISIBLE, current.findViewById(R.id.hmc_download).getVisibility());

        tap(shown("Message"));
        assertEquals("Message Details", text(R.id.header_text));
        assertEquals("Kavita Joshi", text(R.id.sent_by));
        assertEquals("14-12-2026", text(R.id.date));
    }

    @Test
    public void newTokenReachesTrackingBackend() throws Exception {
        // a new install gets its token at its first start, before the tracking backend is known
        String token = "token" + System.nanoTime();
        service().onNewToken(token);
        loginAndChoose("9876543210", 0);
        openBusTracking();
        waitUntil(() -> TrackingServer.getTokens().toString().contains(token));
        com.google.gson.JsonObject sent = null;
        for (com.google.gson.JsonElement each : TrackingServer.getTokens()) {
            if (token.equals(each.getAsJsonObject().get("token").getAsString())) {
                sent = each.getAsJsonObject();
            }
        }
        assertEquals("1001", sent.get("id").getAsString());
        assertEquals("55", sent.get("gapn").getAsString());
    }
}
