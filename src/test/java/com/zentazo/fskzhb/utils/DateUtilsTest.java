/*
 * Checks DateUtils formatting of millisecond timestamps, with the default time zone fixed to GMT+8
 * in setUp and restored in tearDown. Timestamps given as numbers and as strings are both
 * formatted, padding spaces are tolerated, and empty or "null" input gives an empty string.
 */
package com.zentazo.fskzhb.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // The fixed zone keeps the expected strings the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void millisecondStampsFormatAndBadInputGivesEmpty() {
        long stamp = 1700000000000L; // 2023-11-15 06:13 at GMT+8
        assertEquals("2023-11-15", DateUtils.getDateByTimeStamp(stamp));
        assertEquals("2023-11-15 06:13", DateUtils.getTransferData(stamp));
        // The surrounding spaces are accepted.
        assertEquals("06:13", DateUtils.transferDataByDataFormat(" 1700000000000 ", "HH:mm"));
        assertEquals("2023-11-15", DateUtils.getDateByTimeStamp("1700000000000"));
        assertEquals("", DateUtils.transferDataByDataFormat("", "HH:mm"));
        assertEquals("", DateUtils.transferDataByDataFormat("null", "HH:mm"));
    }
}
