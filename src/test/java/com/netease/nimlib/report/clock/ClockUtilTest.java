package com.netease.nimlib.report.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.netease.nimlib.time.ServerClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The report clock: local time until the server clock is synced, server time after.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockUtilTest {

    private static final long HOUR = 3600 * 1000L;

    /**
     * Wall-clock reads a few milliseconds apart may differ; an hour's offset may not be missed.
     */
    private static void assertNear(long expected, long actual) {
        // The long arguments widen to doubles and are compared within 1000 ms, so reads a few
        // milliseconds apart pass while a 3,600,000 ms offset still fails.
        assertEquals(expected, actual, 1000);
    }

    @Test
    public void reportTimesFollowTheServerClockOnceSynced() {
        // One second back on the elapsed clock, so each wall time derived from it should read
        // about now minus 1000 ms.
        long elapsed = SystemClock.elapsedRealtime() - 1000;
        // unsynced: the server time falls back to the local clock
        assertFalse(ClockUtil.isServerTimeReady());
        assertNear(System.currentTimeMillis(), ClockUtil.getServerTime());
        assertNear(System.currentTimeMillis() - 1000, ClockUtil.getWallTime(true, elapsed));

        // Syncing to a server time one hour ahead makes every server-side read about 3,600,000 ms
        // above its local counterpart.
        ServerClock.getInstance().sync(System.currentTimeMillis() + HOUR, 0);
        assertTrue(ClockUtil.isServerTimeReady());
        assertNear(HOUR, ClockUtil.getServerOffset());
        assertNear(System.currentTimeMillis() + HOUR, ClockUtil.getServerTime());
        assertNear(System.currentTimeMillis() + HOUR, ClockUtil.getCurrentTime(true));
        // With false the local clock is used even after the sync.
        assertNear(System.currentTimeMillis(), ClockUtil.getCurrentTime(false));
        // an elapsed-clock moment a second ago is that moment on the server clock
        assertNear(System.currentTimeMillis() + HOUR - 1000, ClockUtil.getWallTime(true, elapsed));
        assertNear(System.currentTimeMillis() - 1000, ClockUtil.getWallTime(false, elapsed));
        // a local wall time maps onto the server clock; an unset (0) time stays unset
        assertNear(System.currentTimeMillis() + HOUR - 5000, ClockUtil.getElapsedTime(true, System.currentTimeMillis() - 5000));
        assertEquals(0, ClockUtil.getElapsedTime(true, 0));
        assertEquals(42, ClockUtil.getElapsedTime(false, 42));
    }
}
