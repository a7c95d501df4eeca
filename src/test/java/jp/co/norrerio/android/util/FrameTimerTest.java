/*
 * Checks FrameTimer at 16 frames a second: the first sleep is above 50 ms and at most 1e9 / 16 =
 * 62.5 ms. Once the 200 ms overrun has passed, the sleep is held at 1 ms.
 */
package jp.co.norrerio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameTimerTest {

    @Test
    public void sleepsAtLeastOneMillisecond() throws Exception {
        FrameTimer timer = new FrameTimer(16);
        long idle = timer.nextSleepNanos();
        assertTrue(idle > 50_000_000L && idle <= 62_500_000L);
        Thread.sleep(200);
        assertEquals(1_000_000L, timer.nextSleepNanos());
    }
}
