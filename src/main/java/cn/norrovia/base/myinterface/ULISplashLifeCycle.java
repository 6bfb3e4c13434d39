package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.view.MotionEvent;

/**
 * The splash activity's lifecycle, handed on by ULSplashActivity to each module that implements it.
 */
public interface ULISplashLifeCycle {
    void onSplashCreate();

    void onSplashStart();

    void onSplashResume();

    void onSplashStop();

    void onSplashPause();

    void onSplashRestart();

    void onSplashDestroy();

    void onSplashDispatchTouchEvent(MotionEvent event);

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);
}
