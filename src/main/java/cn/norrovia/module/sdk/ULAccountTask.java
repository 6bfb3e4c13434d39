package cn.norrovia.module.sdk;

import android.text.TextUtils;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

/**
 * The account task: reports each record, its fields joined by commas, to the log.
 */
public class ULAccountTask {

    private static final String TAG = "ULAccountTask";

    public ULAccountTask() {
        ULEventDispatcher.getInstance().addEventListener("eventULAccountTask", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                postData((String[]) event.data);
            }
        });
    }

    public static void postData(String[] data) {
        ULLog.i(TAG, TextUtils.join(",", data));
    }
}
