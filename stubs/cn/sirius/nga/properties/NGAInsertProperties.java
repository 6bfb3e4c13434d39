/*
 * Stand-in for the NGA ad SDK, which cannot be had here: a plain replacement that lets ULUcAdv run.
 * Not the real SDK; it shows a placeholder ad and serves no real ads.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAProperties {

    public NGAInsertProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    @Override
    public NGAdController createController() {
        return new NGAInsertController(this);
    }
}
