/*
 * Drives a banner through an open, a refused open, a close, an empty close, a default open and a
 * close sent before a load answers, then checks the results and that the banner is gone.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import cn.norrovia.base.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static final String OPEN = "/c/openAdv";
    private static final String CLOSE = "/c/closeAdv";
    /**
     * Request json with only advId, used for the open without gravity and for every close.
     */
    private static final String BANNER = "{\"advId\": \"banner_1\"}";

    /**
     * The AD text's parent is the placeholder, whose parent carries RelativeLayout params; the
     * rule's value is RelativeLayout.TRUE when set.
     */
    private static int bannerRule(Activity game, int rule) {
        View placeholder = (View) GameHarness.find(game, "AD").getParent();
        return ((RelativeLayout.LayoutParams) ((View) placeholder.getParent()).getLayoutParams()).getRules()[rule];
    }

    private static void send(String type, String json) {
        GameHarness.dispatch(type, json);
        GameHarness.idle();
    }

    @Test
    public void bannerOpensAtItsEdgeAndCloses() {
        GameHarness harness = new GameHarness().start();
        Activity game = harness.game;
        send(OPEN, "{\"advId\": \"banner_1\", \"gravity\": \"top\"}");
        assertEquals(RelativeLayout.TRUE, bannerRule(game, RelativeLayout.ALIGN_PARENT_TOP));
        send(OPEN, BANNER); // refused while it shows
        send(CLOSE, BANNER);
        assertNull(GameHarness.find(game, "AD"));
        send(CLOSE, BANNER); // nothing left to close
        send(OPEN, BANNER);
        // Without gravity the banner sits at the bottom.
        assertEquals(RelativeLayout.TRUE, bannerRule(game, RelativeLayout.ALIGN_PARENT_BOTTOM));
        send(CLOSE, BANNER);
        GameHarness.dispatch(OPEN, BANNER);
        // runOneTask runs only the next queued main-looper task, unlike idle.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the load starts, its answer is still to come
        send(CLOSE, BANNER); // fails the pending open
        // The two lists keep the answers of each path in the order they were sent, so the asserts
        // cover every step above.
        assertEquals(Arrays.asList("banner_1:ready", "banner_1:show", "banner_1:failed", "banner_1:ready", "banner_1:show",
                "banner_1:failed", "banner_1:ready", "banner_1:show"), harness.openResults);
        assertEquals(Arrays.asList("banner_1:success", "banner_1:failed", "banner_1:success", "banner_1:success"),
                harness.closeResults);
        assertNull(GameHarness.find(game, "AD"));
    }
}
