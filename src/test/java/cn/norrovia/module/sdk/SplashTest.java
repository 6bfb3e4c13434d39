/*
 * Starts the harness and checks the splash ad in three ways: through its log records, through
 * where its view is placed, and by checking that closing it ends the splash activity.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import cn.norrovia.base.GameHarness;
import cn.norrovia.base.ULSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashWaitsForInitShowsInItsContainerAndLeavesOnClose() {
        ULSplashActivity splash = new GameHarness().start().splash.get();
        List<String> records = GameHarness.logs("ULAccountTask");
        // The splash is requested before the init callback: it waits for it, then shows.
        assertTrue(records.contains("3,ULUcAdv,splash,failed,not init,g_splash,splash_1,,,uc_splash_1001"));
        assertTrue(records.contains("3,ULUcAdv,splash,success,,g_splash,splash_1,,,uc_splash_1001"));
        // The label's parent is the ad frame, so the frame's parent is the container given in the
        // welcome properties.
        assertTrue(GameHarness.find(splash, "AD").getParent().getParent() instanceof RelativeLayout);
        assertFalse(splash.isFinishing());
        GameHarness.tap(splash, "X");
        assertTrue(splash.isFinishing());
        // Closing must also clear the static splash reference.
        assertNull(ULSplashActivity.splashActivity);
    }
}
