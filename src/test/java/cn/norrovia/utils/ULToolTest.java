/*
 * Checks reads of single values from a JSON object and from the combined cop and config lookup,
 * mostly for when the caller's default is used.
 */
package cn.norrovia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.norrovia.base.GameHarness;
import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ULToolTest {

    /**
     * One value of each kind: a string, a number, a JSON null, a boolean and the text true.
     */
    private final JsonObject json = Json.parse("{\"s\": \"text\", \"n\": 3, \"z\": null, \"b\": true, \"bs\": \"true\"}").asObject();

    @Test
    public void getJsonValGivesTextOrTheDefault() {
        assertEquals("text", ULTool.GetJsonVal(json, "s", "def"));
        // A number comes back as its text, while a JSON null, a missing key and a null object each
        // give the default.
        assertEquals("3", ULTool.GetJsonVal(json, "n", "def"));
        assertEquals("def", ULTool.GetJsonVal(json, "z", "def"));
        assertEquals("def", ULTool.GetJsonVal(json, "absent", "def"));
        assertEquals("def", ULTool.GetJsonVal(null, "s", "def"));
    }

    @Test
    public void getJsonValBooleanReadsBooleansAndFallsBack() {
        assertTrue(ULTool.GetJsonValBoolean(json, "b", false));
        assertTrue(ULTool.GetJsonValBoolean(json, "bs", false));
        // A present value that is not true reads as false even with a default of true; only the
        // missing key below gets the default.
        assertFalse(ULTool.GetJsonValBoolean(json, "s", true));
        assertTrue(ULTool.GetJsonValBoolean(json, "absent", true));
    }

    @Test
    public void copOverridesTheConfigWhichOverridesTheDefault() {
        // Its return value is ignored; it is called so that the config holding the splash id read
        // below and the cop object written next are in place.
        GameHarness.config();
        ULConfig.getCopJsonObject().add("s_sdk_adv_uc_videoid", "cop_video");
        assertEquals("cop_video", ULTool.getCopOrConfigString("s_sdk_adv_uc_videoid", "def"));
        assertEquals("uc_splash_1001", ULTool.getCopOrConfigString("s_sdk_adv_uc_splashid", "def"));
        assertEquals("def", ULTool.getCopOrConfigString("absent", "def"));
    }
}
