/*
 * Steps the main looper's clock in 16 ms slices while Choreographer is paused, so each slice
 * yields one frame.
 */
package com.security.manager.clean;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Runs the screens frame by frame: the Choreographer draws a frame only as the clock moves on. */
final class Frames {

    static void pause() {
        ShadowChoreographer.setPaused(true);
    }

    static void run(long ms) {
        // With 16 ms per step, run(5000) takes 313 steps, t = 0 to 4992, for 5008 ms in all.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
