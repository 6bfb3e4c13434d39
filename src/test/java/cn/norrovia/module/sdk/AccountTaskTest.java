/*
 * Checks the records ULAccountTask logs while the splash and then a video ad run through the
 * harness.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.base.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTaskTest {

    @Test
    public void eachStepIsOneRecordWithItsFieldsInOrder() {
        GameHarness harness = new GameHarness().start();
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"video_1\", \"tag\": \"level2\"}");
        GameHarness.idle();
        // The tap is the last step, so the video's two records end the log.
        GameHarness.tap(harness.game, "X");
        List<String> records = GameHarness.logs("ULAccountTask");
        // The splash posts its records directly, the other kinds through the event eventULAccountTask.
        assertTrue(records.contains("3,ULUcAdv,splash,success,,g_splash,splash_1,,,uc_splash_1001"));
        // Each record joins its fields with commas; the request's tag level2 shows up in the video
        // records.
        assertEquals(Arrays.asList("3,ULUcAdv,video,branchAdvRequest,,g_video,video_1,level2,,uc_video_1003",
                "3,ULUcAdv,video,success,,g_video,video_1,level2,,uc_video_1003"),
                records.subList(records.size() - 2, records.size()));
    }
}
