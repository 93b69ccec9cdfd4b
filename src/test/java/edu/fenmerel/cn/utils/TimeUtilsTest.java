/*
 * Checks TimeUtils against times written in the server's format. The times are built relative to
 * now, so the results do not depend on the day the test runs.
 */
package edu.fenmerel.cn.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The server's times (yyyy-MM-dd'T'HH:mm:ss) as the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static final SimpleDateFormat SERVER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private static String serverTime(long fromNowMillis) {
        // The pattern has no zone, so the text is in the device's default time zone.
        return SERVER.format(new Date(System.currentTimeMillis() + fromNowMillis));
    }

    @Test
    public void vipDaysLeftCountWholeDaysUntilTheExpiry() {
        long hour = 60 * 60 * 1000L;
        // 36 hours ahead counts as one whole day, not two.
        assertEquals(1, TimeUtils.DateChangeVipDay(serverTime(36 * hour)));
        // The extra hour keeps the count at 365, even though the clock moves between formatting
        // and parsing.
        assertEquals(365, TimeUtils.DateChangeVipDay(serverTime(365 * 24 * hour + hour)));
        assertEquals(0, TimeUtils.DateChangeVipDay(""));
    }

    @Test
    public void todayShowsTheTimeOtherDaysTheDate() {
        Context context = RuntimeEnvironment.getApplication();
        // A time at 08:05 on today's date must be shown as today with the time only. Any other day
        // is shown as its date and time.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "T08:05:00";
        assertEquals("今天 08:05", TimeUtils.DateChangeType1(today, context));
        assertEquals("2021-03-01 10:00", TimeUtils.DateChangeType1("2021-03-01T10:00:00", context));
    }
}
