package com.solnevik.union.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** The server-date rule behind the expiry checks, and the double-tap guard. */
public class DateUtilsTest {

    @Test
    public void serverDateHeaderGivesWholeDaysSinceIt() throws Exception {
        // 3 days = 3 × 86,400,000 ms = 259,200,000 ms back.
        long threeDaysAgo = System.currentTimeMillis() - 3L * 24 * 3600 * 1000;
        // Locale.US keeps the day and month names English, as in an HTTP Date header.
        String header = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).format(new Date(threeDaysAgo));
        String local = DateUtils.convertGmtToDateTime(header);
        assertEquals(3, DateUtils.daysSince(local));
        assertTrue(DateUtils.daysSince("2999-01-01") < 0);
        try {
            // February 30 must be refused, not rolled over into March.
            DateUtils.daysSince("2020-02-30");
            fail("an impossible date must be refused");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void repeatedTapWithinTheIntervalIsIgnored() throws Exception {
        // Lets any earlier tap fall outside the interval, which must be under 1.6 s; the next call
        // then counts as a first tap.
        Thread.sleep(1600);
        assertFalse(DateUtils.isRapidRepeat());
        assertTrue(DateUtils.isRapidRepeat());
    }
}
