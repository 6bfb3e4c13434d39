/*
 * Starts the SDK from the game's activity: it reads the config, registers the /c/openAdv listener,
 * creates each module named in the config by reflection, initializes the ad modules and then
 * starts the splash activity. The activity and the module map are static and are shared with the
 * ad router and the splash screen.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's start, called by the game from its activity's onCreate.
 */
public class NorroViaManager {

    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;
    /**
     * The modules of the config, under their names.
     */
    static Map<String, Object> modules = new LinkedHashMap<>();

    public static void init(Activity activity) {
        gameActivity = activity;
        // Read first, since the module loop below reads the config's modules object.
        ULConfig.init(activity);
        ULEventDispatcher.getInstance().addEventListener("/c/openAdv", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULModuleBaseAdv.openAdv(((JsonValue) event.data).asObject());
            }
        });
        for (JsonObject.Member member : ULConfig.getConfigJsonObject().get("modules").asObject()) {
            try {
                // A module that fails to load is only logged, so its name is absent from the map
                // and the ad router passes over it.
                modules.put(member.getName(), Class.forName(member.getValue().asString()).newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "module " + member.getName() + " cannot be created: " + e);
            }
        }
        for (Object module : modules.values()) {
            if (module instanceof ULModuleBaseAdv) {
                ((ULModuleBaseAdv) module).initModuleAdv();
                ((ULModuleBaseAdv) module).onInitModule();
            }
        }
        activity.startActivity(new Intent(activity, ULSplashActivity.class));
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }
}
