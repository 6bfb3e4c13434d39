package cn.norrovia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: a plain Activity as the game calls NorroViaManager.init and the started splash runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsTheSdkAndRequestsTheSplashFromUc() {
        GameHarness harness = new GameHarness().start();
        assertTrue(GameHarness.logs("ULUcAdv").contains("初始化：success: "));
        assertEquals("3,ULUcAdv,splash,branchAdvRequest,,g_splash,splash_1,,,uc_splash_1001",
                GameHarness.logs("ULAccountTask").get(0));
        assertEquals(harness.splash.get(), ULSplashActivity.splashActivity);
    }
}
