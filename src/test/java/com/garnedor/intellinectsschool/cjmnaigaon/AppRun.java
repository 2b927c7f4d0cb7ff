package com.garnedor.intellinectsschool.cjmnaigaon;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import replacement.PortalServer;
import replacement.TrackingServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user would: from its launcher, against the replacement servers in stubs/. */
public abstract class AppRun {
    protected Application app;
    protected Activity current;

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
        java.lang.reflect.Field prefs = Network.class.getDeclaredField("sharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, app.getSharedPreferences("Convent of Jesus & Mary HS App", android.content.Context.MODE_PRIVATE));
        for (String name : new String[] {"mContext", "mAjax", "mAppPref", "mSolraVexConnector", "mAlertManager"}) {
            java.lang.reflect.Field field = com.solravex.vtlib.VTLib.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        com.solravex.vtlib.VTLib.init(app);
        java.lang.reflect.Field listeners = Class.forName("com.firebase.client.RestPoller").getDeclaredField("registrations");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(null)).clear();
    }

    protected void grantAll() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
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
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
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

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper, as a waiting user does. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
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
        ((android.widget.EditText) current.findViewById(id)).setText(text);
    }

    /** Taps the first shown view whose text is the given one, as a user taps a button. */
    protected void clickText(String text) {
        View view = find(current.getWindow().getDecorView(), text);
        assertTrue("no view with text " + text, view != null);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.equalsIgnoreCase(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest SMS the portal sent to a number: its body. */
    protected static String smsTo(String mobile) throws Exception {
        String body = null;
        for (java.util.Map<String, String> sms : PortalServer.sentSms()) {
            if (mobile.equals(sms.get("to"))) {
                body = sms.get("body");
            }
        }
        assertTrue("no SMS to " + mobile, body != null);
        return body;
    }

    /**
     * From the app's start: registers the number, logs in with the credentials the portal sent by
     * SMS, accepts the terms and chooses the child at the given row; ends on the dashboard.
     */
    protected Activity loginAndChoose(String mobile, int child) throws Exception {
        grantAll();
        launch();
        idleFor(2000);
        follow();
        type(R.id.register_ph_no, mobile);
        clickText("Register");
        waitAndFollow();
        String body = smsTo(mobile).replaceAll("\\s+", "");
        String username = body.substring(body.indexOf("username") + 8, body.indexOf("password"));
        String password = body.substring(body.indexOf("password") + 8, body.indexOf("mobile"));
        type(R.id.login_username, username);
        type(R.id.login_password, password);
        clickText("Login");
        waitAndFollow();
        if (current instanceof com.garnedor.intellinectsschool.cjmnaigaon.activities.TermsAndConditionsActivity) {
            current.findViewById(R.id.terms_check_box).performClick();
            idle();
            follow();
        }
        android.support.v7.widget.RecyclerView children = current.findViewById(R.id.select_child_recycler);
        children.measure(0, 0);
        children.layout(0, 0, 1080, 1920);
        children.getChildAt(child).performClick();
        idle();
        return follow();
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
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
