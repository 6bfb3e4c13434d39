/*
 * Callbacks a module implements to follow the game activity: the usual Activity lifecycle events,
 * plus configuration, intent, window and back-press hooks, and three calls that take JSON or
 * strings and return a result.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

import com.eclipsesource.json.JsonObject;

/**
 * The game activity's lifecycle, as a module receives it.
 */
public interface ULILifeCycle {
    void onCreate();

    void onStart();

    void onPause();

    void onRestart();

    void onResume();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onAttachedToWindow();

    void onBackPressed();

    JsonObject onResultChannelInfo(JsonObject info);

    String onJsonAPI(String json);

    String onJsonRpcCall(String json);
}
