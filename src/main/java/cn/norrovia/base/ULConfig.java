/*
 * Loads the SDK config and the optional online parameters from the app's assets once per process
 * and keeps them as static JSON objects for ULTool and the other classes to read. The config is
 * required; the parameters fall back to an empty object.
 */
package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;

/**
 * The SDK config (assets/ulconfig.json) and the online parameters as last delivered (assets/ulcop.json,
 * optional), read once.
 */
public class ULConfig {

    private static final String TAG = "ULConfig";
    private static JsonObject configJsonObject;
    private static JsonObject copJsonObject;

    public static void init(Context context) {
        // Later calls return at once, whatever context they pass, so edits made to the loaded
        // objects persist.
        if (configJsonObject != null) {
            return;
        }
        try {
            configJsonObject = readAsset(context, "ulconfig.json");
        } catch (IOException e) {
            throw new IllegalStateException("ulconfig.json cannot be read", e);
        }
        // Empty by default, so lookups fall back when the file is absent or unreadable.
        copJsonObject = new JsonObject();
        try {
            if (Arrays.asList(context.getAssets().list("")).contains("ulcop.json")) {
                copJsonObject = readAsset(context, "ulcop.json");
            }
        } catch (IOException e) {
            ULLog.e(TAG, "ulcop.json cannot be read: " + e.getMessage());
        }
    }

    private static JsonObject readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            return Json.parse(reader).asObject();
        } finally {
            // Closed in the finally, so the stream is released even when parsing throws.
            in.close();
        }
    }

    public static JsonObject getConfigJsonObject() {
        return configJsonObject;
    }

    public static JsonObject getCopJsonObject() {
        return copJsonObject;
    }
}
