/*
 * Takes one video ad through load, show, click and close. It checks that a second open while the
 * first is loading is refused with a failure, whether it comes after the load has started or
 * before.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.norrovia.base.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void videoReportsEachStepAndRefusesASecondWhileLoading() {
        GameHarness harness = new GameHarness().start();
        Activity game = harness.game;
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"video_1\"}");
        shadowOf(Looper.getMainLooper()).runOneTask(); // the load starts, its answer is still to come
        // Refused at once, so its failure is listed before the first load's ready.
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"video_1\"}");
        GameHarness.idle();
        GameHarness.tap(game, "AD");
        GameHarness.tap(game, "X");
        // Show follows ready with no further dispatch, and close comes from the X tap, which also
        // removes the view checked next.
        assertEquals(Arrays.asList("video_1:failed", "video_1:ready", "video_1:show", "video_1:click", "video_1:close"),
                harness.openResults);
        assertNull(GameHarness.find(game, "AD"));
        harness.openResults.clear();
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"video_1\"}"); // two before the first load starts
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"video_1\"}");
        GameHarness.idle();
        // Only one load runs, and no click or close is listed because the ad is left showing.
        assertEquals(Arrays.asList("video_1:failed", "video_1:ready", "video_1:show"), harness.openResults);
    }
}
