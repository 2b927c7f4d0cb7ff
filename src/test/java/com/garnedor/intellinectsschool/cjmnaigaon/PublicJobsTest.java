/*
 * Drives the home screen's public features under Robolectric. Each case starts from a login and
 * reaches screens by clicks and back presses, as a user would. A listener registered before each
 * case records every finished request's URL in a synchronized list, and sent counts matching
 * entries, so network assertions read that shared list. firstRunDone and
 * startAgainFetchesTheFirstRun hold a case until the first run's news, events and video fetches
 * have finished and the loading dialog has closed. pull feeds a real drag gesture to a
 * SwipeRefreshLayout, and rows hands back a laid-out list whose children can be read by index.
 */
package com.garnedor.intellinectsschool.cjmnaigaon;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.EventsActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.HomeActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.NewsActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.WebViewActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.YoutubeActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.EventDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.NewsDataSource;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public jobs of the home screen, each from the app's start as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class PublicJobsTest extends AppRun {
    /**
     * The number each login in this class uses, so the cases share one account's path through
     * login and the child list.
     */
    private static final String MOBILE = "9876543210";
    /**
     * URLs of finished requests, in the order they finished. The list is synchronized because the
     * listener adds to it while sent reads it, and sent iterates it under the list's own lock, as
     * the Collections contract requires for iteration.
     */
    private final List<String> finished = Collections.synchronizedList(new ArrayList<>());

    /** Counts the requests the app finishes from its start on. */
    @Before
    public void countFinishedRequests() {
        // Registered on the shared queue before each case, so requests from the login onward are
        // counted. Requests sent to a queue that later replaces Constants.REQUEST_QUEUE do not
        // reach this listener.
        Constants.REQUEST_QUEUE.addRequestFinishedListener(request -> finished.add(request.getUrl()));
    }

    /** Back from the child list, as the user does before choosing a child: the home screen. */
    private HomeActivity backHome() {
        current.onBackPressed();
        idle();
        // The cast fails the case if the back press leads anywhere but the home screen.
        return (HomeActivity) follow();
    }

    /** The home screen once the first run's fetches have come back. */
    private HomeActivity firstRunDone() throws Exception {
        login(MOBILE);
        HomeActivity home = backHome();
        // Waits until news, events and the video API, matched by "googleapis", have each finished
        // at least once, and the loading dialog exists and has closed. While another dialog is the
        // latest one, loading() returns null, so the wait keeps going instead of passing early.
        waitUntil(() -> sent("action=news") > 0 && sent("action=events") > 0 && sent("googleapis") > 0 && loading() != null && !loading().isShowing());
        return home;
    }

    /** How many finished requests' addresses hold the given text. */
    private int sent(String part) {
        // Counts entries whose URL contains the text, not occurrences: a URL holding it twice
        // counts once, and several matching URLs each add one.
        int count = 0;
        // Iterating a synchronizedList needs its lock. Without it, an add from the listener during
        // the loop could throw ConcurrentModificationException.
        synchronized (finished) {
            for (String url : finished) {
                if (url.contains(part)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The first run's loading dialog, if it is the latest dialog. */
    private static Dialog loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a ProgressDialog whose message is exactly "Loading..." counts. Any later dialog,
        // such as an alert, makes this return null even while the loading dialog still shows.
        return dialog instanceof ProgressDialog && "Loading...".equals(shadowOf((ProgressDialog) dialog).getMessage().toString()) ? dialog : null;
    }

    @Test
    public void firstRunFetchesVideosEventsNewsAndSendsToken() throws Exception {
        login(MOBILE);
        // The query the token registration is expected to carry. It embeds the current Firebase
        // token, so it can only match once that token exists.
        String token = "action=registrationservice_save&registrationId=" + FirebaseInstanceId.getInstance().getToken()
                + "&mobilePlatformId=1&projectAppNumber=YOUR_PROJECT_NUMBER&SCHOOL_ID=55";
        // Registrations already finished during login. The wait below then demands at least one
        // more after the return to the home screen.
        int tokens = sent(token);
        backHome();
        Dialog loading = loading();
        // The user cannot cancel the first-run loading dialog.
        assertFalse(shadowOf(loading).isCancelable());
        // Uses the captured dialog rather than loading(), because a later dialog would make
        // loading() return null while this one is still the one to watch.
        waitUntil(() -> !loading.isShowing() && sent("action=events") > 0 && sent("googleapis") > 0 && sent(token) > tokens);
        // Formats today as a four-digit year, two-digit month and day joined by hyphens, in the
        // English locale, the form the news and events queries carry.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // Exactly one news request for today: the first run does not send it twice.
        assertEquals(1, sent("action=news&newsDate=" + today + "&SCHOOL_ID=55"));
        assertEquals(1, sent("action=events&eventDate=" + today + "&SCHOOL_ID=55"));
        // The video reply is kept in preferences under "YT RESP". Its items array is expected to
        // hold the four videos the tile later lists.
        String videos = prefs().getString("YT RESP", null);
        assertEquals(4, new JSONObject(videos).getJSONArray("items").length());
        // The data source must be opened before reading and closed afterwards. Five rows show the
        // news reply was parsed and stored.
        NewsDataSource news = new NewsDataSource();
        news.open(app);
        assertEquals(5, news.getAllNews(app).size());
        news.close(app);
        // Events are read through a static accessor with no open or close step. Seven stored
        // events matches the seven event rows the events tile lists.
        assertEquals(7, EventDataSource.getAllSecureEvents(app).size());
    }

    /** Nothing fetched yet, the app starts again from its icon: the home screen does the first run's fetch. */
    private void startAgainFetchesTheFirstRun() {
        // Precondition: no news request has finished yet, so the fetch seen below can only come
        // from this start.
        assertEquals(0, sent("action=news"));
        launch();
        idleFor(2000);
        // allowAndFollow must land on the home screen, and the loading dialog must already be up,
        // showing that the first-run fetch began at this start.
        assertTrue(allowAndFollow() instanceof HomeActivity);
        assertTrue(loading() != null);
        // Ends once the dialog has closed and at least one news request has finished.
        waitUntil(() -> !loading().isShowing() && sent("action=news") > 0);
    }

    /** Taps OK on the permission's explanation, then answers the system's request. */
    private void answer(HomeActivity home, int explanation, int result) {
        // Expects the latest alert to be the app's explanation for one permission, matched by the
        // text of its string resource.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(explanation), shadowOf(dialog).getMessage().toString());
        // OK on the explanation makes the home screen ask the system. The request it made is then
        // read back from the activity's shadow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Only a grant changes the shadow app's permission state. A denial leaves the permission
        // denied, so later checks by the app agree with the answer it was given.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The result callback is called directly with a single result, so each explanation and
        // request is expected to cover one permission.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    @Test
    public void permissionChainDenialGoesToSettingsAndAllGrantedFetches() throws Exception {
        login(MOBILE);
        // The user has taken the permissions back in the system settings
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS);
        HomeActivity home = backHome();
        // The explanations must come in this order, phone state, then storage, then SMS, each
        // appearing only after the previous answer.
        answer(home, R.string.phoneState_Text, PackageManager.PERMISSION_GRANTED);
        answer(home, R.string.media_text, PackageManager.PERMISSION_GRANTED);
        answer(home, R.string.SMS_text, PackageManager.PERMISSION_DENIED);
        // With SMS denied, no loading dialog appears, so the first-run fetch has not started.
        assertTrue(loading() == null);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We are redirecting you to Settings page. Please enable all the permissions.",
                shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The settings page is started for a result, with the app's own package URI as its data.
        ShadowActivity.IntentForResult page = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        assertEquals("package:" + app.getPackageName(), page.intent.getDataString());
        // A toast repeats the request to enable every permission.
        assertEquals("Please Enable All the Permissions", ShadowToast.getTextOfLatestToast());

        // There the user allows SMS and starts the app again: no questions, the first run's fetch
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        startAgainFetchesTheFirstRun();
    }

    @Test
    public void offlineStartShowsAlertAndFetchesOnceOnline() throws Exception {
        login(MOBILE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored later. Setting the active network
        // to null is how the shadow reports no connection.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        backHome();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet), shadowOf(alert).getMessage().toString());
        // Dismissing the no-internet alert must not start a fetch while the device is still
        // offline.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue("still offline: nothing fetched", loading() == null);

        // Online again, the next start does the first run's fetch
        shadowOf(connectivity).setActiveNetworkInfo(online);
        startAgainFetchesTheFirstRun();
    }

    @Test
    public void brokenPortalRepliesCloseLoadingAndEventsRefresh() throws Exception {
        login(MOBILE);
        // The portal answers news with a page that is no JSON, and events with a server error
        RequestQueue broken = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, com.android.volley.AuthFailureError {
                if (request.getUrl().contains("action=news")) {
                    return new HttpResponse(200, new ArrayList<Header>(), "<html>Maintenance</html>".getBytes());
                }
                if (request.getUrl().contains("action=events")) {
                    return new HttpResponse(500, new ArrayList<Header>(), "error".getBytes());
                }
                return super.executeRequest(request, headers);
            }
        }));
        // The queue must be started, or its requests are never dispatched.
        broken.start();
        // Swapped in after login, so only requests made from here on use it. The counting listener
        // was added to the old queue and does not see these.
        Constants.REQUEST_QUEUE = broken;
        backHome();
        Dialog loading = loading();
        // The loading dialog must still close even though one reply is no JSON and the other is a
        // server error.
        waitUntil(() -> !loading.isShowing());

        clickText("Events");
        EventsActivity events = (EventsActivity) follow();
        SwipeRefreshLayout refresh = events.findViewById(R.id.events_refresh_layout);
        pull(refresh);
        // The refresh also hits the 500 reply. The spinner must stop anyway, and the events screen
        // then shows its nda_layout view.
        waitUntil(() -> !refresh.isRefreshing());
        assertTrue(events.findViewById(R.id.nda_layout).isShown());
    }

    /** Pulls the list down past the refresh distance, as a finger does. */
    private void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share the down time t, and each move is stamped 20 ms after the previous one.
        long t = SystemClock.uptimeMillis();
        // Down at y 50, ten moves of 80 px each to y 850, then up there: an 800 px drag in all.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 50 + i * 80, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 850, 0));
        // The layout must be refreshing after the up, or the drag did not get past its trigger
        // distance.
        assertTrue(layout.isRefreshing());
        refresh(layout);
    }

    private RecyclerView rows(int id) {
        // layOut receives the list and 20000, and the list it returns is read with getChildAt by
        // the callers.
        return layOut(current.findViewById(id), 20000);
    }

    @Test
    public void newsTileListsNewsRefreshesAndHintsOnce() throws Exception {
        HomeActivity home = firstRunDone();
        clickText("News");
        NewsActivity news = (NewsActivity) follow();
        // The swipe-down hint shows on the first visit, and Got it hides it.
        assertTrue(news.findViewById(R.id.fragment_swipe_down).isShown());
        clickText("Got it");
        assertFalse(news.findViewById(R.id.fragment_swipe_down).isShown());

        pull(news.findViewById(R.id.news_swipe_layout));
        waitUntil(() -> "Refreshed".equals(ShadowToast.getTextOfLatestToast()));
        // Two news requests: one from the first run and one from this pull.
        assertEquals(2, sent("action=news"));
        RecyclerView list = rows(R.id.news_refresh_layout);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Admissions open for 2027-28", text(list.getChildAt(0), R.id.news_title));
        assertEquals("2026-12-01 09:30:00", text(list.getChildAt(0), R.id.news_date));

        clickText("Back");
        // Back leaves the news screen, so current is set to the home screen again before the tile
        // is clicked.
        current = home;
        clickText("News");
        // On the second visit the hint stays hidden, so its dismissal outlasts the first news
        // screen.
        assertFalse(follow().findViewById(R.id.fragment_swipe_down).isShown());
    }

    @Test
    public void eventsTileGroupsByMonthWithColoursAndIcons() throws Exception {
        firstRunDone();
        clickText("Events");
        follow();
        RecyclerView list = rows(R.id.events_recycler_layout);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Month header rows have an event_month view and event rows do not, so each row adds
            // either its month name or its event title.
            shown.add(row.findViewById(R.id.event_month) != null ? text(row, R.id.event_month) : text(row, R.id.event_title));
        }
        // Months run in order from August to February, each followed by its events.
        assertEquals("[August, Independence Day celebration, October, Parent-teacher meeting, November, Diwali vacation, "
                + "December, Annual day, Christmas celebration, January, Republic Day celebration, February, Science exhibition]",
                shown.toString());
        // Index 6 is the December header, so rows 7 and 8 are the first two December events.
        View annualDay = list.getChildAt(7), christmas = list.getChildAt(8);
        // Neighbouring events get different pairs of left and right colours and different icons,
        // checked here on these two rows.
        assertEquals(0xff322435, ((ColorDrawable) annualDay.findViewById(R.id.event_left).getBackground()).getColor());
        assertEquals(0xff8a638f, ((ColorDrawable) annualDay.findViewById(R.id.event_right).getBackground()).getColor());
        assertEquals(0xff023a47, ((ColorDrawable) christmas.findViewById(R.id.event_left).getBackground()).getColor());
        assertEquals(0xff0bc1f0, ((ColorDrawable) christmas.findViewById(R.id.event_right).getBackground()).getColor());
        assertEquals(R.drawable.logo1, shadowOf(((ImageView) annualDay.findViewById(R.id.event_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.logo2, shadowOf(((ImageView) christmas.findViewById(R.id.event_icon)).getDrawable()).getCreatedFromResId());

        SwipeRefreshLayout refresh = current.findViewById(R.id.events_refresh_layout);
        pull(refresh);
        waitUntil(() -> !refresh.isRefreshing());
        // The refresh sends its events request with Constants.mStringDate. A count of two means
        // the first run's request used the same date string.
        assertEquals(2, sent("action=events&eventDate=" + Constants.mStringDate + "&SCHOOL_ID=55"));
        // Thirteen items: six month headers and seven events, matching the seven stored events.
        assertEquals(13, rows(R.id.events_recycler_layout).getAdapter().getItemCount());
    }

    @Test
    public void videosTileListsVideosAndPlaysTheTappedOne() throws Exception {
        firstRunDone();
        // Registers a package under the YouTube app's name, so the play intent can be addressed to
        // it.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(app.getPackageManager()).installPackage(youtube);
        clickText("YouTube");
        YoutubeActivity videos = (YoutubeActivity) follow();
        RecyclerView list = rows(R.id.yt_videos_recycler);
        assertEquals(4, list.getAdapter().getItemCount());
        // Index 3 is the fourth and last of the four listed videos.
        View last = list.getChildAt(3);
        assertEquals("Annual Day 2025 highlights", text(last, R.id.yt_title));
        // The video date shows as day, month and year joined by hyphens.
        assertEquals("22-12-2025", text(last, R.id.yt_date));
        last.performClick();
        ShadowActivity.IntentForResult play = shadowOf(videos).getNextStartedActivityForResult();
        // Tapping starts an activity for result with request code 1, a vnd.youtube URI carrying
        // the video id, and the package fixed to the YouTube app.
        assertEquals(1, play.requestCode);
        assertEquals("vnd.youtube:cjmAnnual2025", play.intent.getDataString());
        assertEquals("com.google.android.youtube", play.intent.getPackage());
    }

    @Test
    public void webPageTilesOpenTheirAddresses() throws Exception {
        HomeActivity home = firstRunDone();
        String[][] tiles = {{"Academics", "http://school.example/academics/"}, {"Facilities", "http://school.example/facilities/"},
                {"Contact Us", "http://school.example/contact-us/"}, {"Student Cabinet", "http://school.example/academics/student-cabinet/"},
                {"About Us", "http://school.example/about-us/"}, {"Teachers", "http://school.example/faculty/"},
                {"Principal's Message", "http://school.example/about-us/principals-message/"}, {"School Website", "http://school.example/"}};
        // current goes back to the home screen before each tile, so clickText looks on the home
        // screen, not on the last page opened.
        for (String[] tile : tiles) {
            current = home;
            clickText(tile[0]);
            WebViewActivity page = (WebViewActivity) follow();
            // The page's WebView must have loaded exactly the tile's address, trailing slash
            // included.
            assertEquals(tile[1], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void drawerBeforeLoginListsNavItems() throws Exception {
        HomeActivity home = firstRunDone();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle();
        RecyclerView list = rows(R.id.nav_recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.nav_title));
        }
        // The shown rows must match Constants.NAV_ITEMS in both order and count.
        assertEquals(java.util.Arrays.asList(Constants.NAV_ITEMS), shown);

        // The first item closes the drawer and leaves the fragment container hidden.
        list.getChildAt(0).performClick();
        idleFor(500);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.findViewById(R.id.sc_frag_container_parent).isShown());
        drawer.openDrawer(GravityCompat.START);
        idle();
        // The second item also closes the drawer, but shows the fragment container.
        list.getChildAt(1).performClick();
        idleFor(500);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(home.findViewById(R.id.sc_frag_container_parent).isShown());
    }
}
