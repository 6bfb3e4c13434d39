/*
 * Opens the inter_1 interstitial twice, ending it once by tapping the ad and once by its X button.
 * Each time it checks that the view is gone and that the open results list ready, show and then
 * click or close.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import cn.norrovia.base.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void interstitialShowsAndGoesOnClickOrClose() {
        GameHarness harness = new GameHarness().start();
        Activity game = harness.game;
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"inter_1\"}");
        GameHarness.idle();
        // A click alone must take the ad away, with no close reported for this round.
        GameHarness.tap(game, "AD");
        assertNull(GameHarness.find(game, "AD"));
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"inter_1\"}");
        GameHarness.idle();
        assertNotNull(GameHarness.find(game, "AD"));
        GameHarness.tap(game, "X");
        assertNull(GameHarness.find(game, "AD"));
        assertEquals(Arrays.asList("inter_1:ready", "inter_1:show", "inter_1:click", "inter_1:ready", "inter_1:show",
                "inter_1:close"), harness.openResults);
    }
}
