/*
 * Checks that AppKeyConfig.parse fills fields by their JSON names and leaves any absent key as an
 * empty string.
 */
package com.fenvitro.unified.sdk.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppKeyConfigTest {

    @Test
    public void parseReadsTheKeysByFieldNameAndNeverGivesNull() {
        AppKeyConfig config = AppKeyConfig.parse("{\"umengAppKey\":\"um\",\"weChatAppId\":\"wx\"}");
        assertEquals("um", config.umengAppKey);
        assertEquals("wx", config.weChatAppId);
        assertEquals("", config.appsFlyerDevKey);

        // Neither malformed text nor null throws; both give empty fields.
        assertEquals("", AppKeyConfig.parse("not json").umengAppKey);
        assertEquals("", AppKeyConfig.parse(null).rangersAppLogId);
    }
}
