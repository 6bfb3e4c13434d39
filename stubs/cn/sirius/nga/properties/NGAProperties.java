/*
 * Stand-in for the NGA ad SDK, which cannot be had here: a plain replacement that lets ULUcAdv run.
 * Not the real SDK; it shows a placeholder ad and serves no real ads.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * What an ad load needs: where it shows, its position id and its listener.
 */
public class NGAProperties {

    final Activity activity;
    final String positionId;
    final ViewGroup container;
    NGAdListener listener;

    NGAProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        this.activity = activity;
        this.positionId = positionId;
        this.container = container;
    }

    public void setListener(NGAdListener listener) {
        this.listener = listener;
    }

    public NGAdListener getListener() {
        return listener;
    }

    public String getPositionId() {
        return positionId;
    }

    public NGAdController createController() {
        return new NGAdController(this);
    }
}
