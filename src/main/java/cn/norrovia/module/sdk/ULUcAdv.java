/*
 * Connects the framework's splash, video, banner and interstitial requests to the ad SDK obtained
 * from NGASDKFactory. initModuleAdv registers event listeners and posts SDK init to the main
 * thread. The init callback sets isinit and isInitSuccess, which the four loading show methods
 * check before they load. Each of those methods posts a "branchAdvRequest" report and then a load
 * to the main thread; the SDK listener maps show, click, close and error to the base class's
 * showAdv, showClicked, showClose or showNextAdv plus a report row. Two 3-second SimpleTrigger
 * timers let a silent init or splash request fall through to the next splash ad, and three maps
 * keyed by advId let closeAdv find each banner's view and controller.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULRequestManager;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.schedule.Job;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements both lifecycle interfaces, but only onSplashResume and onSplashPause do work; they
 * feed the mCanJump gate that decides when the splash screen may be left.
 */
public class ULUcAdv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {

    private static final String TAG = "ULUcAdv";
    /**
     * Filled by initSdk before the SDK init is posted. appId comes only from the config json,
     * while the four position ids go through ULTool.getCopOrConfigString; each defaults to an
     * empty string.
     */
    private String              appId;
    private String              splashId;
    private String              bannerId;
    private String              videoPosId;
    private String              insertPosId;

    /**
     * Becomes true once the SDK init callback returns, whether it succeeded or failed.
     * showSplashAdv uses it to tell "still initialising" apart from "init failed", and
     * isInitSuccess carries the outcome.
     */
    private boolean isinit = false;
    /**
     * All three maps are keyed by advId. The layout map holds a banner's FrameLayout from load
     * until closeBannerView, and the controller map gets an entry only once onReadyAd has shown
     * that banner.
     */
    private Map<String, JsonObject> bannerJsonMap = new HashMap<>();
    private Map<String, FrameLayout> bannerLayoutMap = new HashMap<>();
    private Map<String, NGABannerController> bannerLoaderMap = new HashMap<>();

    /**
     * These properties and controller fields hold only the most recent request of each kind.
     * Per-banner lookups go through the maps above instead.
     */
    private NGABannerProperties mPropertiesBanner;
    private NGABannerController mControllerBanner;
    private NGAInsertProperties mPropertiesInter;
    private NGAInsertController mControllerInter;
    private NGAWelcomeProperties propertiesSplash;
    /**
     * Set in the video onReadyAd and destroyed and cleared on close or error, so it is non-null
     * only while a video is ready or on screen.
     */
    private NGAVideoController   mControllerVideo;

    /**
     * Half of a two-signal gate with calcCanJump: the splash activity being resumed and the splash
     * ad having closed. The splash is removed only when the second signal arrives.
     */
    private boolean mCanJump           = false;
    private boolean isInitSuccess = false;
    /**
     * Set from the request that posts a video load until onShowAd or onErrorAd. A second video
     * request meanwhile is refused.
     */
    private boolean isVideoLoading = false;

    /**
     * Full-screen layout added to the splash activity as the splash ad's parent. It is created per
     * splash load, and removeSplashView detaches and clears it.
     */
    private RelativeLayout   container;
    /**
     * Created lazily on the game activity by the first banner load and shared by every banner
     * after that. Each banner adds its own FrameLayout inside it.
     */
    private RelativeLayout   bannerRoot;
    /**
     * Last splash request seen. The init callbacks read it to resume or fail a splash that arrived
     * before init had finished.
     */
    private JsonObject splashJson;
    /**
     * Non-null means showSplashAdv started the init-wait timer because it ran before init
     * finished. The init callbacks check it to know that a splash is waiting on them.
     */
    private SimpleTrigger splashTask;
    private SimpleTrigger splashRequestTask;
    /**
     * Overwritten by every show request with that request's flag, so it reflects only the latest
     * request of any ad type.
     */
    private boolean isStopDispatch;

    @Override
    public void initModuleAdv() {
        // Listeners go in first, so show and close events are routed here even while init is still
        // pending.
        addListener();
        // ULSplashActivity.splashActivity may be null; initSdk then falls back to the game
        // activity when the posted init runs.
        initSdk(ULSplashActivity.splashActivity, new NGASDK.InitCallback() {
            @Override
            public void success() {
                ULLog.i(TAG, "初始化：success: ");
                isinit = true;
                isInitSuccess = true;
                // Only a splash that arrived before init leaves splashTask set. Cancelling
                // "startSplashTimer" by name stops that timer from also falling through, and
                // showSplashAdv is then called again; with isinit now true it goes on to load the
                // ad.
                if(splashTask != null) {
                    ULLog.i(TAG, "success: 定时任务内初始化成功，取消定时");
                    ScheduledManager.getInstance().cancel("startSplashTimer");
                    if(splashJson!=null){
                        if(ULSplashActivity.splashActivity!=null){
                            String advId = splashJson.get("advId").asString();
                            String advInfoGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                            String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
                            ULAccountTask.postData(new String[]{String.valueOf(3), "",
                                    "splash", "totalAdvRequest", "", advInfoGroupId, advId,
                                    advEventDesc, "", splashId});
                            showSplashAdv(splashJson);
                        }
                    }
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ULLog.i(TAG, "初始化:fail: ");
                isinit = true;
                isInitSuccess = false;
                // Same check as on success, but the waiting splash is passed straight to the next
                // ad with the reason "init failed" instead of being retried.
                if(splashTask != null) {
                    ULLog.i(TAG, "success: 定时任务内初始化失败，取消定时");
                    ScheduledManager.getInstance().cancel("startSplashTimer");
                    if(splashJson!=null){
                        if(ULSplashActivity.splashActivity!=null){
                            showNextAdv(advType.typeSplash, splashJson, ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false));
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "init failed");
                            String advId = splashJson.get("advId").asString();
                            String advInfoGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                            String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
                            ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv",
                                    "splash", "failed", "init failed", advInfoGroupId, advId,
                                    advEventDesc, "", splashId});
                        }
                    }
                }
            }} );
    }

    private void initSdk(final Activity activity, final NGASDK.InitCallback callback) {
        // Config is read before the post, so the position ids are in place even if a show request
        // runs before init completes.
        appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_uc_appid", "");
        insertPosId = ULTool.getCopOrConfigString("s_sdk_adv_uc_interid", "");
        videoPosId = ULTool.getCopOrConfigString("s_sdk_adv_uc_videoid", "");
        splashId = ULTool.getCopOrConfigString("s_sdk_adv_uc_splashid", "");
        bannerId = ULTool.getCopOrConfigString("s_sdk_adv_uc_bannerid", "");

        // Init is posted to the main looper. The activity chosen is the one captured at call time;
        // a null one falls back to NorroViaManager.getGameActivity() when the runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NGASDK ngasdk = NGASDKFactory.getNGASDK();

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("appId", appId);
                map.put("debugMode", false);

                if(activity == null){
                    ngasdk.init(NorroViaManager.getGameActivity(), map, callback);
                }else{
                    ngasdk.init(activity, map, callback);
                }
            }
        });
    }
    @Override
    public void onConstructorAdv() {
        // 禁用广告
        setDisableAdvPriority(advType.typeUrl, advType.typeIcon, advType.typeGift, advType.typeEmbedded);
    }

    private void startSplashTimer(final JsonObject splashJson) {
        ULLog.i(TAG, "startSplashTimer: 启动一个定时");
        // Fires 3 s later (3 * 1000L ms). The job hops to the main thread, cancels its own name,
        // clears splashTask and falls through with "init no callback". If either init callback
        // runs first, it cancels the same name and this never fires.
        splashTask = new SimpleTrigger("startSplashTimer", new Date(System.currentTimeMillis() + 3 * 1000L), new Job() {
            @Override
            public void execute(Trigger trigger) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ULLog.i(TAG, "startSplashTimer: 定时时间到了还未取消");
                        ScheduledManager.getInstance().cancel("startSplashTimer");
                        splashTask = null;
                        showNextAdv(advType.typeSplash, splashJson, ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false));
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "init no callback");
                        String advId = splashJson.get("advId").asString();
                        String advInfoGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                        String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
                        ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv",
                                "splash", "failed", "init no callback", advInfoGroupId, advId,
                                advEventDesc, "", splashId});
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(splashTask);
    }

    /**
     * Posted to the main thread because it changes views. The null check makes a second call a
     * no-op, for example when onErrorAd and the request timer both remove the same splash.
     */
    private void removeSplashView(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(container!=null){
                    // The container was added with addContentView, so its parent is the activity's
                    // content view group.
                    ViewGroup layout = (ViewGroup) container.getParent();
                    layout.removeView(container);
                    container = null;
                }
            }
        });
    }

    @Override
    public void showSplashAdv(final JsonValue json) {
        splashJson = json.asObject();
        String advId = splashJson.get("advId").asString();
        String advInfoGroupIdById = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
        // Reported before any check, so every attempt is counted even when it fails at once below.
        ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv", "splash",
                "branchAdvRequest", "", advInfoGroupIdById, advId, advEventDesc, "", splashId});
        // Read per request. The callbacks that fail this request later read it again from its json.
        isStopDispatch = ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false);
        // Init still running: a 3 s timer starts and "not init" is reported, but there is no
        // fallback yet. Request at t=0 and init success at t=1 s cancels the timer and reruns this
        // method; no callback by t=3 s lets the timer fall through.
        if(!isinit) {
            ULLog.e(TAG, "showSplashAdv: 未初始化广告");
            startSplashTimer(splashJson);
            ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv",
                    "splash", "failed", "not init", advInfoGroupIdById, advId,
                    advEventDesc, "", splashId});
            return;
        }

        // Init has ended with a failure, so the request goes to the next ad at once without
        // waiting.
        if (!isInitSuccess) {
            ULLog.e(TAG, "showSplashAdv: 初始化广告失败");
            showNextAdv(advType.typeSplash, splashJson, isStopDispatch);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "init failed");
            ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv",
                    "splash", "failed", "init failed", advInfoGroupIdById, advId,
                    advEventDesc, "", splashId});
            return;
        }
        // The container has to exist before onCreateSplash, because the splash properties take it
        // as the ad's parent view. Both steps run in the same main-thread runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                container = new RelativeLayout(ULSplashActivity.splashActivity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                ULSplashActivity.splashActivity.addContentView(container, params);
                onCreateSplash(json);
            }
        });
    }

    /**
     * The listener closes over this request's json and ids. onRequestAd starts a 3 s request
     * timer, and onShowAd, onReadyAd and onErrorAd cancel it by name, so only a request with no
     * further callback times out.
     */
    private void onCreateSplash(final JsonValue parms) {
        final JsonObject json = parms.asObject();
        final String advId = json.get("advId").asString();
        final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        final String advEventDesc = ULTool.GetJsonVal(json, "tag", "");

        NGAWelcomeListener listener = new NGAWelcomeListener() {
            @Override
            public void onTimeTickAd(long time) {
                ULLog.i(TAG, "showSplashAdv----onTimeTickAd: " + time/1000f);
            }

            @Override
            public void onShowAd() {
                ULLog.i(TAG, "showSplashAdv----onShowAd: ");
                if(splashRequestTask != null) {
                    ULLog.i(TAG, "onShowAd: 定时任务内有回调，取消定时");
                    ScheduledManager.getInstance().cancel("startSplashRequestTimer");
                }
                ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv", "splash",
                        "success", "", advGroupId, advId, advEventDesc, "", splashId});
            }

            @Override
            public void onClickAd() {
                ULLog.i(TAG, "showSplashAdv----onClickAd: ");
                ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv", "splash",
                        "clicked", "", advGroupId, advId, advEventDesc, "", splashId});
            }

            @Override
            public void onCloseAd() {
                ULLog.i(TAG, "showSplashAdv----onCloseAd: ");
                // Ad closed: this is one of the two signals calcCanJump waits for before the
                // splash is left.
                calcCanJump();
            }

            @Override
            public void onErrorAd(int code, String msg) {
                ULLog.e(TAG, "showSplashAdv----onErrorAd: errorCode:" + code + ";errorMsg:" + msg);
                if(splashRequestTask != null) {
                    ULLog.i(TAG, "onErrorAd: 定时任务内有回调，取消定时");
                    ScheduledManager.getInstance().cancel("startSplashRequestTimer");
                }
                // On error the container is removed and the request goes to the next ad. The SDK
                // message is also sent through "eventShowUcAdvCallBack" and in the report row.
                removeSplashView();
                showNextAdv(advType.typeSplash, json, ULTool.GetJsonValBoolean(json, "isStopDispatch", false));
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", msg);
                ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv", "splash",
                        "failed", msg, advGroupId, advId, advEventDesc, "", splashId});
            }

            @Override
            public void onRequestAd() {
                ULLog.i(TAG, "showSplashAdv----onRequestAd: ");
                // The timer starts when the SDK reports that the request has gone out, not when
                // loadAd is called.
                startSplashRequestTimer(json);
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                ULLog.i(TAG, "showSplashAdv----onReadyAd: ");
                if(splashRequestTask != null) {
                    ULLog.i(TAG, "onReadyAd: 定时任务内有回调，取消定时");
                    ScheduledManager.getInstance().cancel("startSplashRequestTimer");
                }
            }
        };

        // The container used here was created by showSplashAdv just before, in the same runnable.
        NGAWelcomeProperties properties = new NGAWelcomeProperties(ULSplashActivity.splashActivity, appId, splashId, container);
        properties.setListener(listener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    private void startSplashRequestTimer(final JsonObject splashJson) {
        ULLog.i(TAG, "startSplashRequestTimer: 启动一个定时");
        // Same shape as the init-wait timer but under its own name, so cancelling one never
        // touches the other. On expiry the view is removed and the request falls through with
        // "request time is too lang".
        splashRequestTask = new SimpleTrigger("startSplashRequestTimer", new Date(System.currentTimeMillis() + 3 * 1000L), new Job() {
            @Override
            public void execute(Trigger trigger) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                        ScheduledManager.getInstance().cancel("startSplashRequestTimer");
                        splashRequestTask = null;
                        removeSplashView();
                        showNextAdv(advType.typeSplash, splashJson, ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false));
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "request time is too lang");
                        String advId = splashJson.get("advId").asString();
                        String advInfoGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                        String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
                        ULAccountTask.postData(new String[]{String.valueOf(3), "ULUcAdv",
                                "splash", "failed", "request time is too lang", advInfoGroupId, advId,
                                advEventDesc, "", splashId});
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(splashRequestTask);
    }

    @Override
    public void showVideoAdv(final JsonValue json) {
        final JsonObject videoJson = json.asObject();
        String advId = videoJson.get("advId").asString();
        String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        String advEventDesc = ULTool.GetJsonVal(videoJson, "tag", "");
        // Video, banner and interstitial reports go through the "eventULAccountTask" event with
        // ULTool.getStrArray, while splash reports call ULAccountTask.postData directly.
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                "ULUcAdv", "video", "branchAdvRequest", "",
                advGroupId, advId, advEventDesc, "", videoPosId));
        isStopDispatch = ULTool.GetJsonValBoolean(videoJson, "isStopDispatch", false);
        // No isinit check here. Before init has finished isInitSuccess is still false, so a video
        // requested that early goes straight to the next ad with "init failed".
        if (!isInitSuccess) {
            showNextAdv(advType.typeVideo, videoJson, isStopDispatch);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "init failed");
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                    "ULUcAdv", "video", "failed", "init failed",
                    advGroupId, advId, advEventDesc, "", videoPosId));
            return;
        }

        if (isVideoLoading) {
            // A refused duplicate is reported with showFailed rather than showNextAdv, so it does
            // not fall through to another ad source.
            showFailed(advType.typeVideo, videoJson);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "当前已有视频广告正在展示中!");
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                    "ULUcAdv", "video", "failed", "当前已有视频广告正在展示中!",
                    advGroupId, advId, advEventDesc, "", videoPosId));
            return;
        }

        // The flag is set before the load is posted, so a request that arrives before the posted
        // runnable runs is refused too.
        isVideoLoading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onVideoLoad(videoJson);
            }
        });
    }

    private void onVideoLoad(final JsonObject json) {
        // The video loads on the game activity, not the splash activity.
        NGAVideoProperties properties = new NGAVideoProperties(NorroViaManager.getGameActivity(), appId, videoPosId);
        properties.setListener(new NGAVideoListener() {
            @Override
            public void onCompletedAd() {
                ULLog.i(TAG, "showVideoAdv----onCompletedAd:");
            }
            @Override
            public void onShowAd() {
                ULLog.i(TAG, "showVideoAdv----onShowAd:");
                // Releases the isVideoLoading guard at show time, so another video may be requested
                // while this one is on screen.
                showAdv(advType.typeVideo, json);
                isVideoLoading = false;
            }

            @Override
            public void onClickAd() {
                ULLog.i(TAG, "showVideoAdv----onClickAd:");
                showClicked(advType.typeVideo, json);
                String advId = json.get("advId").asString();
                String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                String advEventDesc = ULTool.GetJsonVal(json, "tag", "");
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "video", "clicked", "",
                        advGroupId, advId, advEventDesc, "", videoPosId));
            }

            @Override
            public void onCloseAd() {
                ULLog.i(TAG, "showVideoAdv----onCloseAd:");
                if (mControllerVideo != null) {
                    // The controller is destroyed before showClose is called. The "success" row
                    // for a video is reported here at close, not at show.
                    mControllerVideo.destroyAd();
                    mControllerVideo = null;
                }
                showClose(advType.typeVideo, json);
                String advId = json.get("advId").asString();
                String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                String advEventDesc = ULTool.GetJsonVal(json, "tag", "");
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "video", "success", "",
                        advGroupId, advId, advEventDesc, "", videoPosId));
            }

            @Override
            public void onErrorAd(int code, String msg) {
                // Reset first, so a new video can be requested even though the failed request is
                // still being passed to the next ad.
                isVideoLoading = false;
                ULLog.e(TAG, "showVideoAdv----onErrorAd:" + msg);
                if (mControllerVideo != null) {
                    mControllerVideo.destroyAd();
                    mControllerVideo = null;
                }
                showNextAdv(advType.typeVideo, json, ULTool.GetJsonValBoolean(json, "isStopDispatch", false));
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", msg);
                String advId = json.get("advId").asString();
                String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                String advEventDesc = ULTool.GetJsonVal(json, "tag", "");
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "video", "failed", msg,
                        advGroupId, advId, advEventDesc, "", videoPosId));
            }

            @Override
            public void onRequestAd() {
                ULLog.i(TAG, "showVideoAdv----onRequestAd:");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                ULLog.i(TAG, "showVideoAdv----onReadyAd:");
                // The video is shown as soon as it is ready; the controller is kept only so close
                // or error can destroy it.
                showReady(advType.typeVideo, json);
                mControllerVideo = (NGAVideoController) controller;
                mControllerVideo.showAd();
            }
        });

        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    @Override
    public void showBannerAdv(final JsonValue json) {
        final JsonObject bannerJson = json.asObject();
        String advId = bannerJson.get("advId").asString();
        String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        String advEventDesc = ULTool.GetJsonVal(bannerJson, "tag", "");
        // Banner report rows carry no position id; they have one element fewer than the video and
        // interstitial rows.
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                "ULUcAdv", "banner", "branchAdvRequest", "", advGroupId, advId, advEventDesc, ""));
        // Read per request. See the note on the splash request.
        isStopDispatch = ULTool.GetJsonValBoolean(bannerJson, "isStopDispatch", false);
        if (!isInitSuccess) {
            showNextAdv(advType.typeBanner, bannerJson, isStopDispatch);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "init failed");
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                    "ULUcAdv", "banner", "failed", "init failed",
                    advGroupId, advId, advEventDesc, ""));
            return;
        }
        // The latest request json per advId, kept before the load is posted. closeAdv uses it to
        // report a failure for a banner whose open request is still pending.
        bannerJsonMap.put(advId, bannerJson);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onBannerLoad(bannerJson);
            }
        });
    }

    /**
     * Runs on the main thread. The request is refused when a layout already exists for this advId.
     * Otherwise a new FrameLayout is placed inside bannerRoot, registered by advId before loadAd,
     * and filled by the SDK.
     */
    private void onBannerLoad(final JsonObject json) {
        final String advId = json.get("advId").asString();
        final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        final String advEventDesc = ULTool.GetJsonVal(json, "tag", "");
        if (bannerRoot == null) {
            bannerRoot = new RelativeLayout(NorroViaManager.getGameActivity());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            NorroViaManager.getGameActivity().addContentView(bannerRoot, param);
        }
        // Brought to front on every load so the banner root sits above views added to the activity
        // since it was created.
        bannerRoot.bringToFront();
        // Duplicate check per advId: a second request while a banner for the same advId is loading
        // or showing fails with showFailed and does not fall through to another source.
        if (bannerLayoutMap.get(advId) != null) {
            ULLog.e(TAG, "当前已有banner展示,请关闭后重新请求");
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                    "ULUcAdv", "banner", "failed", "banner is currently on display",
                    advGroupId, advId, advEventDesc, ""));
            showFailed(advType.typeBanner, json);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "当前已有banner展示,请关闭后重新请求");
            return;
        }
        FrameLayout bannerView = new FrameLayout(NorroViaManager.getGameActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontally centred. A missing gravity defaults to "bottom", giving
        // ALIGN_PARENT_BOTTOM; any other value, such as "top", aligns the banner to the top.
        String gravity = ULTool.GetJsonVal(json, "gravity", "bottom");
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if ("bottom".equals(gravity)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        bannerRoot.addView(bannerView, params);
        // Registered before loadAd, so a close during loading can find and remove the layout, and
        // onReadyAd can tell that it was removed.
        bannerLayoutMap.put(advId, bannerView);
        mPropertiesBanner = new NGABannerProperties(NorroViaManager.getGameActivity(), appId, bannerId, bannerView);
        mPropertiesBanner.setListener(new NGABannerListener() {
            @Override
            public void onShowAd() {
                ULLog.i(TAG, "showBannerAdv---onShowAd");
                showAdv(advType.typeBanner, json);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "banner", "success", "",
                        advGroupId, advId, advEventDesc, ""));
            }

            @Override
            public void onClickAd() {
                ULLog.i(TAG, "showBannerAdv---onClickAd");
                showClicked(advType.typeBanner, json);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "banner", "clicked", "",
                        advGroupId, advId, advEventDesc, ""));
            }

            @Override
            public void onCloseAd() {
                ULLog.i(TAG, "showBannerAdv---onCloseAd");
                // Called with toClose false, so a close started by the SDK sends no close-result
                // message; showClose reports it instead.
                closeBannerView(json, false);
                showClose(advType.typeBanner, json);
            }

            @Override
            public void onErrorAd(int code, String msg) {
                ULLog.i(TAG, "showBannerAdv---onErrorAd:code=" + code + ";msg=" + msg);
                // The layout is torn down before the fallback, so the advId is free again for the
                // next banner request.
                closeBannerView(json, false);
                showNextAdv(advType.typeBanner, json, ULTool.GetJsonValBoolean(json, "isStopDispatch", false));
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "onErrorAd:code=" + code + ";msg=" + msg);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "banner", "failed", "onErrorAd:code=" + code + ";msg=" + msg,
                        advGroupId, advId, advEventDesc, ""));
            }

            @Override
            public void onRequestAd() {
                ULLog.i(TAG, "showBannerAdv---onRequestAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                ULLog.i(TAG, "showBannerAdv---onReadyAd");
                // A banner closed while loading no longer has this layout. Its controller is
                // closed instead of shown.
                if (bannerLayoutMap.get(advId) != bannerView) {
                    ((NGABannerController) controller).closeAd();
                    return;
                }
                showReady(advType.typeBanner, json);
                // Kept in both the single field and the per-advId map; closeBannerView reads the
                // map.
                mControllerBanner = (NGABannerController) controller;
                mControllerBanner.showAd();
                // The controller is registered only once ready.
                bannerLoaderMap.put(advId, mControllerBanner);
            }
        });

        NGASDKFactory.getNGASDK().loadAd(mPropertiesBanner);
    }

    /**
     * Posted to the main thread. Called with toClose true only from closeAdv, which then receives
     * showCloseResultSuccess when a layout existed and showCloseResultFailed when none did. With
     * toClose false a missing layout is silently ignored.
     */
    private void closeBannerView(final JsonObject json, final boolean toClose) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // advId is read with a default of empty, so json with no advId finds no layout and
                // takes the else branch.
                String advId = ULTool.GetJsonVal(json, "advId", "");
                FrameLayout layout = bannerLayoutMap.get(advId);
                NGABannerController controller = bannerLoaderMap.get(advId);
                if (layout != null) {
                    layout.removeAllViews();
                    layout.removeAllViewsInLayout();
                    ViewGroup parent = (ViewGroup) layout.getParent();
                    // The layout was added to bannerRoot, so that is the parent it is removed
                    // from.
                    parent.removeView(layout);
                    bannerLayoutMap.remove(advId);
                    // A banner closed before onReadyAd has no controller yet; onReadyAd then sees
                    // the layout is gone and closes the late controller itself.
                    if(controller != null) {
                        controller.closeAd();
                        bannerLoaderMap.remove(advId);
                    }
                    if (toClose) {
                        showCloseResultSuccess(json);
                    }
                } else {
                    if (toClose) {
                        ULLog.e(TAG, "当前无banner展示,关闭消息直接返回失败!");
                        showCloseResultFailed(json);
                    }
                }
            }
        });
    }
    @Override
    public void showInterstitialAdv(final JsonValue json) {
        // Same flow as video, but with no in-flight guard: a second request while one is loading
        // starts another load and replaces mPropertiesInter and, once ready, mControllerInter.
        final JsonObject interJson = json.asObject();
        final String advId = interJson.get("advId").asString();
        String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        String advEventDesc = ULTool.GetJsonVal(interJson, "tag", "");
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                "ULUcAdv", "interstitial", "branchAdvRequest", "",
                advGroupId, advId, advEventDesc, "", insertPosId));
        isStopDispatch = ULTool.GetJsonValBoolean(interJson, "isStopDispatch", false);
        if (!isInitSuccess) {
            showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", "init failed");
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                    "ULUcAdv", "interstitial", "failed", "init failed",
                    advGroupId, advId, advEventDesc, "", insertPosId));
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onInterLoad(interJson);
            }
        });
    }

    private void onInterLoad(final JsonObject json) {
        final String advId = json.get("advId").asString();
        final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        final String advEventDesc = ULTool.GetJsonVal(json, "tag", "");
        // No container view is passed for the interstitial.
        mPropertiesInter = new NGAInsertProperties(NorroViaManager.getGameActivity(), appId, insertPosId, null);
        mPropertiesInter.setListener(new NGAInsertListener() {
            @Override
            public void onShowAd() {
                ULLog.i(TAG, "showInterstitialAdv----onShowAd:");
                showAdv(advType.typeInterstitial, json);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "interstitial", "success", "",
                        advGroupId, advId, advEventDesc, "", insertPosId));
            }
            @Override
            public void onClickAd() {
                ULLog.i(TAG, "showInterstitialAdv----onClickAd:");
                showClicked(advType.typeInterstitial, json);
                // A click also tears the ad down, and a later onCloseAd then finds
                // mControllerInter null.
                removeInterAdv();
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "interstitial", "clicked", "",
                        advGroupId, advId, advEventDesc, "", insertPosId));
            }

            @Override
            public void onCloseAd() {
                ULLog.i(TAG, "showInterstitialAdv----onCloseAd:");
                showClose(advType.typeInterstitial, json);
                removeInterAdv();
            }

            @Override
            public void onErrorAd(int code, String msg) {
                ULLog.e(TAG, "showInterstitialAdv----onErrorAd:" + msg);
                showNextAdv(advType.typeInterstitial, json, ULTool.GetJsonValBoolean(json, "isStopDispatch", false));
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowUcAdvCallBack", msg);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3),
                        "ULUcAdv", "interstitial", "failed", msg,
                        advGroupId, advId, advEventDesc, "", insertPosId));
            }

            @Override
            public void onRequestAd() {
                ULLog.i(TAG, "showInterstitialAdv----onRequestAd:");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                ULLog.i(TAG, "showInterstitialAdv----onReadyAd:");
                showReady(advType.typeInterstitial, json);
                // Shown as soon as it is ready; the reference is kept for removeInterAdv.
                mControllerInter = (NGAInsertController) controller;
                mControllerInter.showAd();
            }
        });

        NGASDKFactory.getNGASDK().loadAd(mPropertiesInter);
    }

    @Override
    public void showIconAdv(JsonValue json) {

    }

    @Override
    public void showGiftAdv(JsonValue json) {

    }

    @Override
    public void showEmbeddedAdv(JsonValue json) {

    }

    private void removeInterAdv() {
        // cancelAd is called before closeAd, and the field is nulled so that a second call, such
        // as click followed by close, does nothing.
        if (mControllerInter != null) {
            mControllerInter.cancelAd();
            mControllerInter.closeAd();
            mControllerInter = null;
        }
    }

    @Override
    public void showUrlAdv(JsonValue json) {
    }

    @Override
    public void onShowSuccess(advType type) {

    }

    @Override
    public void onShowFailed(advType type) {

    }

    @Override
    public void onShowCancel(advType type) {

    }

    @Override
    public void closeAdv(JsonValue value) {
        String advId = ULTool.GetJsonVal(value.asObject(), "advId", "");
        if ("banner".equals(getBaseAdvInfoTypeById(advId))) {
            // A close that arrives while the open request is still pending also reports the open
            // as failed, using the json saved by showBannerAdv. The close itself still goes ahead.
            if (ULRequestManager.getRequestTaskState("/c/openAdv", value.asObject())) {
                ULLog.e(TAG, "banner请求中被强制中断,直接返回失败");
                showFailed(advType.typeBanner, bannerJsonMap.get(advId));
            }
            // Runs whether or not the open was pending, so the close result is always reported
            // through closeBannerView.
            closeBannerView(value.asObject(), true);
        }
    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
    }

    @Override
    public void onDisposeModule() {
        // Only drops three references; no SDK or view calls are made, and the banner maps and
        // timers are left as they are.
        mControllerVideo = null;
        propertiesSplash = null;
        container = null;
    }

    private void addListener() {
        // Each of the four show listeners calls stopImmediatePropagation before handling its
        // event, while the "/c/closeAdv" listener below does not. Every listener is registered
        // with -1 as its second argument.
        ULEventDispatcher.getInstance().addEventListener("eventShowUcSplashAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                JsonValue json_info = (JsonValue) event.data;
                showSplashAdv(json_info);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowUcVideoAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();

                JsonValue json_info = (JsonValue) event.data;
                showVideoAdv(json_info);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowUcInterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();

                JsonValue json_info = (JsonValue) event.data;
                showInterstitialAdv(json_info);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowUcBannerAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();

                JsonValue json_info = (JsonValue) event.data;
                showBannerAdv(json_info);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("/c/closeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // The event data is cast to JsonValue without a check and passed straight to
                // closeAdv.
                closeAdv((JsonValue) event.data);
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject info) {
        return null;
    }

    @Override
    public String onJsonAPI(String json) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String json) {
        return null;
    }

    @Override
    public void onSplashCreate() {
    }

    @Override
    public void onSplashStart() {

    }

    @Override
    public void onSplashResume() {
        // The first resume only records the signal. A later resume with mCanJump true, for example
        // after the ad closed while paused, makes calcCanJump remove the splash.
        if (mCanJump) {
            calcCanJump();
        }
        mCanJump = true;
    }

    @Override
    public void onSplashStop() {

    }

    @Override
    public void onSplashPause() {
        // Clears the gate so an ad that closes while paused only records its signal, and the next
        // resume completes the exit.
        mCanJump = false;
    }

    @Override
    public void onSplashRestart() {

    }

    @Override
    public void onSplashDestroy() {
    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent event) {

    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {

    }

    // Leaves the splash only once both the ad has closed and the splash activity has resumed
    private void calcCanJump() {
        // Trace: the ad closes while the activity is resumed, mCanJump is true, and the splash is
        // removed at once. If it closes while paused, mCanJump is false and becomes true, and the
        // next onSplashResume calls here again and removes it.
        if (mCanJump) {
            ULSplashActivity.removeULSplash();
        } else {
            mCanJump = true;
        }
    }
}
