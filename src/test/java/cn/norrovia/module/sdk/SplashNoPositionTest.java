/*
 * With an empty splash position id the posted load answer is an error, so start-up must report one
 * splash failure and the splash activity must be finishing.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.base.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashNoPositionTest {

    @Test
    public void splashFailsAndLeavesWithoutAPositionId() {
        GameHarness.config().set("s_sdk_adv_uc_splashid", "");
        GameHarness harness = new GameHarness().start();
        assertEquals(Collections.singletonList("splash_1:failed"), harness.openResults);
        assertTrue(harness.splash.get().isFinishing());
    }
}
