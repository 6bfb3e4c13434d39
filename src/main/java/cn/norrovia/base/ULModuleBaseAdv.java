/*
 * Base class of the ad modules and static router of ad requests. openAdv marks a request pending,
 * and dispatchAdv finds its advId's advInfo entry in the config and fires the show event of the
 * first usable source in its advList. The module's result methods send /c/openAdvResult or
 * /c/closeAdvResult back to the game. A failing module can call showNextAdv to pass the request to
 * the following source; a request with no source left fails and, for a splash, leaves the splash
 * screen. The module map built by NorroViaManager is the shared state.
 */
package cn.norrovia.base;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The base of the ad modules and the router of the /c/openAdv requests: a request goes to the first
 * source of its advId's advList that is loaded and takes its type, and a failed source hands it on
 * to the next one.
 */
public abstract class ULModuleBaseAdv {

    private static final String TAG = "ULModuleBaseAdv";

    /**
     * typeName is matched against the type field of an advInfo entry; eventWord goes into the show
     * event name.
     */
    public enum advType {
        typeSplash("splash", "Splash"),
        typeVideo("video", "Video"),
        typeBanner("banner", "Banner"),
        typeInterstitial("interstitial", "Inter"),
        typeIcon("icon", "Icon"),
        typeGift("gift", "Gift"),
        typeEmbedded("embedded", "Embedded"),
        typeUrl("url", "Url");

        private final String typeName;
        private final String eventWord;

        advType(String typeName, String eventWord) {
            this.typeName = typeName;
            this.eventWord = eventWord;
        }
    }

    /**
     * Per module, filled through setDisableAdvPriority; dispatchAdv skips this module for these
     * types.
     */
    private Set<advType> disableAdvTypes = new HashSet<>();

    public ULModuleBaseAdv() {
        // Runs from the base constructor, before the subclass's own field initializers have run.
        onConstructorAdv();
    }

    public abstract void onConstructorAdv();

    public abstract void initModuleAdv();

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract void showSplashAdv(JsonValue json);

    public abstract void showVideoAdv(JsonValue json);

    public abstract void showBannerAdv(JsonValue json);

    public abstract void showInterstitialAdv(JsonValue json);

    public abstract void showIconAdv(JsonValue json);

    public abstract void showGiftAdv(JsonValue json);

    public abstract void showEmbeddedAdv(JsonValue json);

    public abstract void showUrlAdv(JsonValue json);

    public abstract void closeAdv(JsonValue json);

    public abstract void onShowSuccess(advType type);

    public abstract void onShowFailed(advType type);

    public abstract void onShowCancel(advType type);

    /**
     * This module takes no request of these types.
     */
    public void setDisableAdvPriority(advType... types) {
        disableAdvTypes.addAll(Arrays.asList(types));
    }

    private static JsonObject getAdvInfoById(String advId) {
        JsonValue advInfo = ULConfig.getConfigJsonObject().get("advInfo");
        // Null when the config has no advInfo or no entry for advId, and the getters below then
        // return the empty string.
        JsonValue info = advInfo == null ? null : advInfo.asObject().get(advId);
        return info == null ? null : info.asObject();
    }

    public static String getBaseAdvInfoGroupIdById(String advId) {
        return ULTool.GetJsonVal(getAdvInfoById(advId), "groupId", "");
    }

    public static String getBaseAdvInfoTypeById(String advId) {
        return ULTool.GetJsonVal(getAdvInfoById(advId), "type", "");
    }

    /**
     * The /c/openAdv request: json holds the advId and may hold tag, gravity and isStopDispatch.
     */
    public static void openAdv(JsonObject json) {
        // Marked pending before dispatch; showAdv and failures remove the mark, while ready and
        // click do not.
        ULRequestManager.addRequestTask("/c/openAdv", json);
        dispatchAdv(json, null);
    }

    /**
     * Hands the request to the first source after afterName (from the start when null) in the
     * advId's advList whose module is loaded and has not disabled the type. None fails the request.
     */
    private static void dispatchAdv(JsonObject json, String afterName) {
        String advId = ULTool.GetJsonVal(json, "advId", "");
        JsonObject info = getAdvInfoById(advId);
        advType type = null;
        if (info != null) {
            String typeName = ULTool.GetJsonVal(info, "type", "");
            // Without a match, type stays null and no source qualifies, so the request fails.
            for (advType value : advType.values()) {
                if (value.typeName.equals(typeName)) {
                    type = value;
                }
            }
            // isAfter turns true only after the afterName entry has been passed; for list [A, B,
            // C] and afterName B, A and B are skipped and only C is tried.
            boolean isAfter = afterName == null;
            for (JsonValue source : info.get("advList").asArray()) {
                String name = source.asString();
                Object module = NorroViaManager.modules.get(name);
                if (isAfter && type != null && module instanceof ULModuleBaseAdv
                        && !((ULModuleBaseAdv) module).disableAdvTypes.contains(type)) {
                    // For module A and a video entry the event is eventShowAVideoAdv, carrying the
                    // request json.
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShow" + name + type.eventWord + "Adv", json);
                    return;
                }
                isAfter = isAfter || name.equals(afterName);
            }
        }
        // Also reached for an unknown advId or type.
        ULLog.e(TAG, "no ad source left for " + advId);
        failRequest(type, json);
    }

    /**
     * With isStopDispatch the request fails here, else it goes on to the source after this module.
     */
    public void showNextAdv(advType type, JsonObject json, boolean isStopDispatch) {
        // A stopped dispatch fails the request without trying later sources.
        if (isStopDispatch) {
            showFailed(type, json);
            return;
        }
        String name = null;
        // Looks this instance up by identity to find its config name; if it is not in the map,
        // name stays null and dispatch starts again from the list's head.
        for (String key : NorroViaManager.modules.keySet()) {
            if (NorroViaManager.modules.get(key) == this) {
                name = key;
            }
        }
        dispatchAdv(json, name);
    }

    private static void sendResult(String path, JsonObject json, String state) {
        // The result carries only advId and state, so tag and gravity from the request are not
        // echoed.
        JsonObject result = new JsonObject();
        result.add("advId", ULTool.GetJsonVal(json, "advId", ""));
        result.add("state", state);
        ULEventDispatcher.getInstance().dispatchEventWith(path, result);
    }

    private static void failRequest(advType type, JsonObject json) {
        ULRequestManager.removeRequestTask("/c/openAdv", json);
        sendResult("/c/openAdvResult", json, "failed");
        // A failed splash request also closes the splash activity, so the failure does not leave
        // it open.
        if (type == advType.typeSplash) {
            ULSplashActivity.removeULSplash();
        }
    }

    public void showReady(advType type, JsonObject json) {
        sendResult("/c/openAdvResult", json, "ready");
    }

    public void showAdv(advType type, JsonObject json) {
        ULRequestManager.removeRequestTask("/c/openAdv", json);
        sendResult("/c/openAdvResult", json, "show");
    }

    public void showClicked(advType type, JsonObject json) {
        sendResult("/c/openAdvResult", json, "click");
    }

    public void showClose(advType type, JsonObject json) {
        sendResult("/c/openAdvResult", json, "close");
    }

    public void showFailed(advType type, JsonObject json) {
        failRequest(type, json);
    }

    public void showCloseResultSuccess(JsonObject json) {
        sendResult("/c/closeAdvResult", json, "success");
    }

    public void showCloseResultFailed(JsonObject json) {
        sendResult("/c/closeAdvResult", json, "failed");
    }
}
