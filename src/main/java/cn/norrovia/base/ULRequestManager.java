/*
 * Tracks pending ad requests as a set of keys made from path and advId, so other fields such as
 * tag are ignored.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The pending requests, keyed by the request path and the json's advId.
 */
public class ULRequestManager {

    private static Set<String> requestTasks = new HashSet<>();

    private static String getKey(String path, JsonObject json) {
        // For path /c/openAdv and advId video_1 the key is /c/openAdv|video_1; a missing advId
        // gives /c/openAdv|.
        return path + "|" + ULTool.GetJsonVal(json, "advId", "");
    }

    public static void addRequestTask(String path, JsonObject json) {
        // Adding twice keeps one entry, so one removal clears it.
        requestTasks.add(getKey(path, json));
    }

    public static void removeRequestTask(String path, JsonObject json) {
        requestTasks.remove(getKey(path, json));
    }

    public static boolean getRequestTaskState(String path, JsonObject json) {
        return requestTasks.contains(getKey(path, json));
    }
}
