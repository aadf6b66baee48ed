/*
 * Polls the condition up to 500 times, idling the main looper and sleeping 20 ms between checks so
 * background work can post its results; 500 × 20 ms gives the ten seconds, plus idling time. A
 * condition still false then fails the test.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while background work finishes. */
public final class Loopers {
    private Loopers() {
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
