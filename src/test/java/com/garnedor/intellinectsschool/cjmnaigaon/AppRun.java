package com.garnedor.intellinectsschool.cjmnaigaon;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.activities.SelectChildActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.TermsAndConditionsActivity;
import com.solravex.vtlib.SelectVehiclesActivity;
import com.solravex.vtlib.VTLib;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import replacement.PortalServer;
import replacement.TrackingServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user would: from its launcher, against the replacement servers in stubs/. */
public abstract class AppRun {
    protected Application app;
    protected Activity current;
    /** What drives the activity on screen through its life. */
    protected ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void servers() throws Exception {
        PortalServer.start();
        TrackingServer.start();
    }

    /** Each test is a new process, but the app's statics outlive a test's application: set them as a start does. */
    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Constants.FIRST_RUN = true;
        Constants.NEW_SECURE_LOGIN_REQUEST_LIMITER = 5;
        Constants.TERM_END_DATE = "";
        Field sharedPreferences = Network.class.getDeclaredField("sharedPreferences");
        sharedPreferences.setAccessible(true);
        sharedPreferences.set(null, prefs());
        for (String name : new String[] {"mContext", "mAjax", "mAppPref", "mSolraVexConnector", "mAlertManager"}) {
            Field field = VTLib.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        VTLib.init(app);
        Field listeners = Class.forName("com.firebase.client.RestPoller").getDeclaredField("registrations");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        Field fileRoots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache"); // roots of the last test's folders
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
    }

    protected void grantAll() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** On the splash, after its time: allows all that the app's permission prompt asks, as a user does, and opens the screen it routes to. */
    protected Activity allowAndFollow() {
        assertTrue("no permission prompt", PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(app).getNextStartedActivity().getAction()));
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle();
        return follow();
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    protected Activity launch() {
        app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity an intent names, and makes it the one on screen. */
    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
            idle();
            return current;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the activity the one on screen last started, as the system does. */
    protected Activity follow() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        return open(next);
    }

    /** Turns the phone to landscape: Android makes the screen on show anew from its saved state. */
    protected Activity turn() {
        RuntimeEnvironment.setQualifiers("+land");
        current = controller.configurationChange().get();
        idle();
        return current;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper, as a waiting user does. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the network threads run and the main looper deliver, until the condition holds. */
    protected void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity on screen to start another one, then opens that one. */
    protected Activity waitAndFollow() {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow();
    }

    protected void type(int id, String text) {
        ((EditText) current.findViewById(id)).setText(text);
    }

    /** Taps what holds the first shown text on screen that is the given one (the text itself, or the row or tile around it), as a user taps. */
    protected void clickText(String text) {
        View screen = current.getWindow().getDecorView();
        tapAround(find(screen, view -> view.isShown() && hasText(view, text)), text);
    }

    /**
     * Taps what holds the first text below root that is the given one, shown or not: the rows of an opened drawer,
     * say, count as not shown here, where its slide never ends.
     */
    protected void clickText(View root, String text) {
        tapAround(find(root, text), text);
    }

    /** Taps the nearest clickable view that holds the given found text, as a finger on it does. */
    private void tapAround(View view, String text) {
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing to tap with text " + text, view != null);
        view.performClick();
        idle();
    }

    /** Taps the dashboard tile with the given label and opens the screen it starts. */
    protected Activity openTile(String label) {
        clickText(label);
        return follow();
    }

    /** The first view below root, or root itself, whose text is the given one, in any case and without the spaces around it; null if none. */
    protected static View find(View root, String text) {
        return find(root, view -> hasText(view, text));
    }

    private static boolean hasText(View view, String text) {
        return view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim());
    }

    /** The first view of the given type below root, or root itself; null if none. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first view, depth first from root, that is the one wanted; null if none. */
    protected static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the view on screen with the given id. */
    protected String text(int id) {
        return ((TextView) current.findViewById(id)).getText().toString();
    }

    /** The text of the view below root with the given id. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Measures and lays the view out 1080 pixels wide and the given height, so that a list's rows exist as views. */
    protected static <T extends View> T layOut(T view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /**
     * Runs the refresh of a pulled list, as the end of the spinner's animation does: no frames are drawn here,
     * so that animation never ends by itself.
     */
    protected static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The app's preferences, where it keeps the login and what it has fetched. */
    protected SharedPreferences prefs() {
        return app.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
    }

    /** Whether a line the app wrote to the system log holds the text. */
    protected static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The newest SMS the portal sent to a number: its body. */
    protected static String smsTo(String mobile) throws Exception {
        String body = null;
        for (Map<String, String> sms : PortalServer.sentSms()) {
            if (mobile.equals(sms.get("to"))) {
                body = sms.get("body");
            }
        }
        assertTrue("no SMS to " + mobile, body != null);
        return body;
    }

    /** From the app's start: registers the number, which has the portal send the credentials by SMS; ends on the login screen. */
    protected Activity register(String mobile) {
        grantAll();
        launch();
        idleFor(2000);
        allowAndFollow();
        type(R.id.register_ph_no, mobile);
        clickText("Register");
        return waitAndFollow();
    }

    /**
     * From the app's start: registers the number, logs in with the credentials the portal sent by SMS and
     * accepts the terms when they show; ends on the child list.
     */
    protected Activity login(String mobile) throws Exception {
        register(mobile);
        String body = smsTo(mobile).replaceAll("\\s+", "");
        String username = body.substring(body.indexOf("username") + 8, body.indexOf("password"));
        String password = body.substring(body.indexOf("password") + 8, body.indexOf("mobile"));
        type(R.id.login_username, username);
        type(R.id.login_password, password);
        clickText("Login");
        waitAndFollow();
        if (current instanceof TermsAndConditionsActivity) {
            click(R.id.terms_check_box);
            follow();
        }
        assertTrue(current instanceof SelectChildActivity);
        return current;
    }

    /** On the child list: chooses the child at the given row; ends on the dashboard. */
    protected Activity chooseChild(int row) {
        RecyclerView children = current.findViewById(R.id.select_child_recycler);
        children.measure(0, 0);
        children.layout(0, 0, 1080, 1920);
        children.getChildAt(row).performClick();
        idle();
        return follow();
    }

    /** From the app's start: logs in (see login) and chooses the child at the given row; ends on the dashboard. */
    protected Activity loginAndChoose(String mobile, int child) throws Exception {
        login(mobile);
        return chooseChild(child);
    }

    /** From the dashboard, the Bus Tracking tile the first time: up to the vehicle list loaded from the tracking backend. */
    protected void openBusTracking() {
        openTile("Bus Tracking");
        assertTrue(waitAndFollow() instanceof SelectVehiclesActivity);
        GridView buses = current.findViewById(com.solravex.vtlib.R.id.gridBusList);
        waitUntil(() -> buses.getAdapter() != null && buses.getAdapter().getCount() == 10);
    }

    protected void click(int id) {
        View view = current.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        idle();
    }

    /** Draws the activity on screen to target/<name>.png. */
    protected File screenshot(String name) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
