/*
 * Stand-in for the NGA ad SDK, which cannot be had here: a plain replacement that lets ULUcAdv run.
 * Not the real SDK; it shows a placeholder ad and serves no real ads.
 */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties {

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId, null);
    }

    @Override
    public NGAdController createController() {
        return new NGAVideoController(this);
    }
}
