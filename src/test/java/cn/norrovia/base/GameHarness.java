/*
 * Robolectric test driver that plays the game's part: it records the SDK's ad results, starts a
 * plain game activity, calls NorroViaManager.init and launches the splash from the intent that
 * init started. Helpers then post events, run queued main-looper tasks, find and tap views by
 * their text and read log messages by tag.
 */
package cn.norrovia.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a game does and records what it answers.
 */
public class GameHarness {

    public final List<String> openResults = new ArrayList<>();
    public final List<String> closeResults = new ArrayList<>();
    public Activity game;
    public ActivityController<ULSplashActivity> splash;

    /**
     * The config as the program reads it, to be changed before start().
     */
    public static JsonObject config() {
        // ULConfig.init reads the assets only once, so edits to this object are what the later
        // start() sees.
        ULConfig.init(RuntimeEnvironment.getApplication());
        return ULConfig.getConfigJsonObject();
    }

    public GameHarness start() {
        // Listeners are added before init so the results of the splash request are recorded too.
        record("/c/openAdvResult", openResults);
        record("/c/closeAdvResult", closeResults);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.init(game);
        // The intent that init started is the splash's; setup takes it through create, start and
        // resume.
        splash = Robolectric.buildActivity(ULSplashActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // Runs the main-looper tasks posted during start before the tests check results.
        idle();
        return this;
    }

    private static void record(String type, final List<String> results) {
        ULEventDispatcher.getInstance().addEventListener(type, 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                JsonObject json = (JsonObject) event.data;
                // Each result is stored as advId:state, for example banner_1:show.
                results.add(json.get("advId").asString() + ":" + json.get("state").asString());
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void dispatch(String type, String json) {
        // The json is parsed into a JsonValue, the form the /c/openAdv listener expects.
        ULEventDispatcher.getInstance().dispatchEventWith(type, Json.parse(json));
    }

    /**
     * The shown view with this text in the activity, or null.
     */
    public static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first in child order, returning the first TextView whose text equals the given one.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(Activity activity, String text) {
        // Expects the text to be on screen, then runs the tasks the click posted.
        find(activity, text).performClick();
        idle();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages for that tag only, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
