package cn.norrovia.utils;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULTool {

    /**
     * The value as a string, a non-string value as its JSON text; def when the object is null or
     * the key is absent or null.
     */
    public static String GetJsonVal(JsonObject json, String key, String def) {
        if (json == null) {
            return def;
        }
        JsonValue value = json.get(key);
        if (value == null || value.isNull()) {
            return def;
        }
        return value.isString() ? value.asString() : value.toString();
    }

    public static boolean GetJsonValBoolean(JsonObject json, String key, boolean def) {
        return Boolean.parseBoolean(GetJsonVal(json, key, String.valueOf(def)));
    }

    public static String[] getStrArray(String... values) {
        return values;
    }

    /**
     * The online parameter when it was delivered, else the config value, else def.
     */
    public static String getCopOrConfigString(String key, String def) {
        return GetJsonVal(ULConfig.getCopJsonObject(), key, GetJsonVal(ULConfig.getConfigJsonObject(), key, def));
    }
}
