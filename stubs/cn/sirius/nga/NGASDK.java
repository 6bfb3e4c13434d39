/*
 * Stand-in for the NGA ad SDK, which cannot be had here: a plain replacement that lets ULUcAdv run.
 * Not the real SDK; it shows a placeholder ad and serves no real ads.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.sirius.nga.properties.NGAdListener;

import java.util.Map;

public class NGASDK {

    public static final int ERROR_NO_POSITION = 1001;

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    /**
     * Succeeds when the map's appId is not empty.
     */
    public void init(Activity activity, Map<String, Object> map, InitCallback callback) {
        Object appId = map.get("appId");
        if (appId == null || TextUtils.isEmpty(appId.toString())) {
            callback.fail(new IllegalArgumentException("appId is empty"));
        } else {
            callback.success();
        }
    }

    /**
     * onRequestAd at once; the answer comes later on the main thread, as from the network: an error
     * for an empty position id, else a ready controller. A welcome ad then shows itself.
     */
    public void loadAd(final NGAProperties properties) {
        final NGAdListener listener = properties.getListener();
        listener.onRequestAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(properties.getPositionId())) {
                    listener.onErrorAd(ERROR_NO_POSITION, "position id is empty");
                    return;
                }
                NGAdController controller = properties.createController();
                listener.onReadyAd(controller);
                if (properties instanceof NGAWelcomeProperties) {
                    controller.showAd();
                }
            }
        });
    }
}
