package com.garnedor.intellinectsschool.cjmnaigaon;

import android.Manifest;

import com.garnedor.intellinectsschool.cjmnaigaon.activities.RegisterActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher shows the splash, then a new user's first screen; its screenshot is target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppRun {

    @Test
    public void startReachesFirstScreen() throws Exception {
        assertTrue(launch() instanceof SplashActivity);
        idleFor(2000);
        // Before it routes, the splash asks for the device id that registration sends and for the password SMS
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS},
                shadowOf(current).getLastRequestedPermission().requestedPermissions);
        assertTrue(allowAndFollow() instanceof RegisterActivity);
        assertTrue(current.findViewById(R.id.register_ph_no).isShown());
        assertTrue(screenshot("start").length() > 0);
    }
}
