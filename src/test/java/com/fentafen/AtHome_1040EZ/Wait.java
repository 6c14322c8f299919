/*
 * Steps the Robolectric main looper until a condition holds, so callbacks posted by background
 * work get run. It fails the test after 15 seconds of wall-clock time.
 */
package com.fentafen.AtHome_1040EZ;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, in 50 ms steps of its clock, while background work goes on. */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever is due now, which is all that Wait.until(() -> true) does,
        // since its condition skips the loop.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
