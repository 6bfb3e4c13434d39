/*
 * Checks how a request moves down an entry's advList. The config gets an empty Uc video position
 * id and a second module, Backup. Then opens are dispatched, and both the show events heard here
 * and the harness's open results are compared. A failed Uc video load passes on to Backup. A
 * stopped dispatch, a url entry and an unknown id each end in a failure report instead.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;

import cn.norrovia.base.GameHarness;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FallbackTest {

    /**
     * A second ad source, loaded through the config; it takes what ULUcAdv takes but answers nothing.
     */
    public static class BackupAdv extends ULUcAdv {
        @Override
        public void initModuleAdv() {
        }
    }

    @Test
    public void failedRequestGoesToTheNextSourceUnlessStoppedOrDisabled() {
        JsonObject config = GameHarness.config();
        // An empty video position id makes the SDK's posted load answer an error, so each Uc video
        // request here fails.
        config.set("s_sdk_adv_uc_videoid", "");
        config.get("modules").asObject().add("Backup", BackupAdv.class.getName());
        JsonObject advInfo = config.get("advInfo").asObject();
        advInfo.set("video_1", Json.parse("{\"type\": \"video\", \"groupId\": \"g_video\", \"advList\": [\"Uc\", \"Backup\"]}"));
        advInfo.add("url_1", Json.parse("{\"type\": \"url\", \"groupId\": \"g_url\", \"advList\": [\"Uc\", \"Backup\"]}"));
        GameHarness harness = new GameHarness().start();
        final List<String> shown = new ArrayList<>();
        // Every other show event that could come from either source is listened for, so an
        // unexpected show would turn up in the list.
        for (final String type : Arrays.asList("eventShowBackupVideoAdv", "eventShowUcUrlAdv", "eventShowBackupUrlAdv")) {
            ULEventDispatcher.getInstance().addEventListener(type, 1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    shown.add(type);
                }
            });
        }
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"video_1\"}");
        GameHarness.idle();
        // The Uc failure went on to Backup, and the final list below shows that this first request
        // added no open result.
        assertEquals(Collections.singletonList("eventShowBackupVideoAdv"), shown);
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"video_1\", \"isStopDispatch\": true}");
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"url_1\"}");
        GameHarness.dispatch("/c/openAdv", "{\"advId\": \"unknown\"}");
        GameHarness.idle();
        assertEquals(Collections.singletonList("eventShowBackupVideoAdv"), shown);
        // The video_1 failure comes last although it was dispatched first: its Uc load fails only
        // when the posted answer runs at idle, while url_1 and unknown fail at dispatch.
        assertEquals(Arrays.asList("url_1:failed", "unknown:failed", "video_1:failed"), harness.openResults);
    }
}
