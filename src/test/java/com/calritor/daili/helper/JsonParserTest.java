/*
 * Pins down how JsonParser reads a response: the code field, which is 0 when absent and -2 when
 * the text is not JSON; the msg field; and fields inside data, where a missing key gives 0 and a
 * missing data object gives -2.
 */
package com.calritor.daili.helper;

import static org.junit.Assert.assertEquals;

import com.calritor.daili.AppTestCase;

import org.junit.Test;

public class JsonParserTest extends AppTestCase {

    @Test
    public void codeIsZeroWhenAbsentAndMinusTwoWhenUnparseable() {
        assertEquals(1000, JsonParser.getCode("{\"code\":1000,\"msg\":\"expired\"}"));
        assertEquals(0, JsonParser.getCode("{\"access_token\":\"t\"}"));
        assertEquals(-2, JsonParser.getCode("not json"));
        assertEquals("expired", JsonParser.getMsg("{\"code\":1000,\"msg\":\"expired\"}"));
    }

    @Test
    public void dataFieldsAreReadInsideData() {
        String json = "{\"code\":0,\"data\":{\"n\":5,\"name\":\"a\"}}";
        assertEquals(5, JsonParser.getDataInt(json, "n"));
        assertEquals(0, JsonParser.getDataInt(json, "missing"));
        assertEquals("a", JsonParser.getDataString(json, "name"));
        assertEquals(-2, JsonParser.getDataInt("{\"code\":0}", "n"));
    }
}
