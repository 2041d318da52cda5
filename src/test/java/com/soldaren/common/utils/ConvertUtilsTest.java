package com.soldaren.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertUtilsTest {

    @Test
    public void badInputGivesTheDefault() {
        assertEquals(5, ConvertUtils.convertToInt(null, 5));
        assertEquals(5, ConvertUtils.convertToInt("", 5));
        assertEquals(5, ConvertUtils.convertToInt("abc", 5));
        assertEquals(12, ConvertUtils.convertToInt(" 12 ", 5));
        assertEquals(3, ConvertUtils.convertToInt("3.0", 5));
        assertEquals(9L, ConvertUtils.convertToLong("x9", 9L));
        assertEquals(1.5f, ConvertUtils.convertToFloat("1.5", 0f), 0f);
        assertEquals(0.0, ConvertUtils.convertToDouble("NaN?", 0), 0);
        assertTrue(ConvertUtils.convertToBoolean("1", false));
        assertFalse(ConvertUtils.convertToBoolean("FALSE", true));
        assertTrue(ConvertUtils.convertToBoolean("maybe", true));
        assertEquals("", ConvertUtils.convertToString("", "d"));
        assertEquals("d", ConvertUtils.convertToStringNoEmpty("  ", "d"));
    }

    @Test
    public void jsonReadsToleratesMissingFieldsAndWrongTypes() throws Exception {
        JSONObject json = new JSONObject("{\"err\":\"0\",\"hasmore\":1,\"name\":null,\"data\":[1]}");
        assertEquals(0, JsonUtils.getInt(json, "err", -1));
        assertEquals(-1, JsonUtils.getInt(json, "missing", -1));
        assertTrue(JsonUtils.getBoolean(json, "hasmore", false));
        assertEquals("d", JsonUtils.getString(json, "name", "d"));
        assertNull(JsonUtils.getJsonObject(json, "data"));
        assertNull(JsonUtils.getJsonObject(null, "data"));
        assertEquals("d", JsonUtils.getString("not json", "x", "d"));
        assertNull(GsonUtils.jsonToList("{\"a\":1}", String.class));
        assertNull(GsonUtils.jsonToBean("[", Object.class));
    }
}
