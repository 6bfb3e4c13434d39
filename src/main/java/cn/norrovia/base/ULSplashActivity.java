/*
 * Splash screen activity started by NorroViaManager.init. On create it opens the first advInfo
 * entry of type splash, or closes itself when there is none. It forwards each of its lifecycle
 * callbacks and every touch to each module that implements ULISplashLifeCycle. The static
 * splashActivity field lets removeULSplash finish it from the ad router when a splash request
 * fails.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash screen started by NorroViaManager.init: it opens the configured splash ad and hands
 * its lifecycle to the modules.
 */
public class ULSplashActivity extends Activity {

    /**
     * Null until onCreate and again after removeULSplash.
     */
    public static Activity splashActivity;

    private static List<ULISplashLifeCycle> getSplashLifeCycles() {
        // Rebuilt on every callback from the module map, in the config's module order.
        List<ULISplashLifeCycle> lifeCycles = new ArrayList<>();
        for (Object module : NorroViaManager.modules.values()) {
            if (module instanceof ULISplashLifeCycle) {
                lifeCycles.add((ULISplashLifeCycle) module);
            }
        }
        return lifeCycles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the modules and the ad request run, since openAdv may call removeULSplash
        // before onCreate returns.
        splashActivity = this;
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashCreate();
        }
        // Only the first splash entry in the config's iteration order is opened; the return skips
        // the removal below.
        for (JsonObject.Member member : ULConfig.getConfigJsonObject().get("advInfo").asObject()) {
            if ("splash".equals(ULTool.GetJsonVal(member.getValue().asObject(), "type", ""))) {
                ULModuleBaseAdv.openAdv(new JsonObject().add("advId", member.getName()));
                return;
            }
        }
        // With no splash entry the splash closes at once.
        removeULSplash();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashRestart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashDestroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashDispatchTouchEvent(event);
        }
        // Modules see every touch first; they cannot consume it, and the normal dispatch follows.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first here and in the other callbacks, then the modules in order.
        super.onActivityResult(requestCode, resultCode, data);
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Leaves the splash: finishes the splash activity and clears the field.
     */
    public static void removeULSplash() {
        if (splashActivity != null) {
            // The null check makes later calls do nothing once the splash is gone.
            splashActivity.finish();
            splashActivity = null;
        }
    }
}
