package com.garnedor.intellinectsschool.cjmnaigaon;

import com.garnedor.intellinectsschool.cjmnaigaon.activities.RegisterActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** The start: the launcher shows the splash, then a new user's first screen; its screenshot is target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppRun {

    @Test
    public void startReachesFirstScreen() throws Exception {
        assertTrue(launch() instanceof SplashActivity);
        idleFor(2000);
        assertTrue(follow() instanceof RegisterActivity);
        assertTrue(current.findViewById(R.id.register_ph_no).isShown());
        assertTrue(screenshot("start").length() > 0);
    }
}
