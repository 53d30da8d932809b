/*
 * Repeatedly runs every task queued on the Robolectric main looper and then tests the condition,
 * so replies posted to the main looper from background threads reach the waiting test thread.
 */
package com.dranono.pay1distributor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Pumps the paused main looper until a condition holds or the time runs out. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier done, long timeoutMs) {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // The deadline is checked only after the condition, so a condition met on the final
            // pass still succeeds.
            if (System.nanoTime() > deadline) throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
