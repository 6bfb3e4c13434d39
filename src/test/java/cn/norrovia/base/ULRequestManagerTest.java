/*
 * Checks that a pending request is found by path and advId alone.
 */
package cn.norrovia.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;

public class ULRequestManagerTest {

    /**
     * Parses test text straight to a JsonObject.
     */
    private static JsonObject json(String text) {
        return Json.parse(text).asObject();
    }

    @Test
    public void requestIsPendingByPathAndAdvIdUntilRemoved() {
        ULRequestManager.addRequestTask("/c/openAdv", json("{\"advId\": \"a\", \"tag\": \"t\"}"));
        // The lookup omits tag yet matches, while another advId or another path does not.
        assertTrue(ULRequestManager.getRequestTaskState("/c/openAdv", json("{\"advId\": \"a\"}")));
        assertFalse(ULRequestManager.getRequestTaskState("/c/openAdv", json("{\"advId\": \"b\"}")));
        assertFalse(ULRequestManager.getRequestTaskState("/c/closeAdv", json("{\"advId\": \"a\"}")));
        // Removal also ignores extra fields: gravity here does not stop it from clearing the
        // entry.
        ULRequestManager.removeRequestTask("/c/openAdv", json("{\"advId\": \"a\", \"gravity\": \"top\"}"));
        assertFalse(ULRequestManager.getRequestTaskState("/c/openAdv", json("{\"advId\": \"a\"}")));
    }
}
