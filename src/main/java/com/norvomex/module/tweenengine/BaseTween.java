/*
 * Holds the time bookkeeping shared by all tweens and turns elapsed seconds into a 0-to-1 share
 * for render. A subclass sets duration and started. After that, update clamps the time, marks the
 * end and calls render once per call.
 */
package com.norvomex.module.tweenengine;

/**
 * Timing shared by tweens: a duration in seconds, the time played so far, and the state flags.
 */
public abstract class BaseTween {

    /**
     * Finished: the whole duration has been played.
     */
    public boolean finished;
    /**
     * Killed: stopped before its end, it no longer moves.
     */
    public boolean killed;
    /**
     * Removed from its manager automatically once finished or killed.
     */
    public boolean autoRemove = true;

    /**
     * With duration 0, the first update finishes at once and renders 1.
     */
    float duration;
    float elapsed;
    /**
     * Set only by a subclass, as Tween.start does; until then update does nothing.
     */
    boolean started;

    /**
     * Advances by delta seconds; a negative delta steps back, but not before the start. Nothing
     * moves before start or after the end or a kill.
     */
    public void update(float delta) {
        if (!started || finished || killed) {
            return;
        }
        // Clamped at 0: at elapsed 0.5, a delta of -1 gives 0, not -0.5.
        elapsed = Math.max(0, elapsed + delta);
        // Example with duration 2: elapsed 0.5 renders 0.25, while elapsed 2.3 is cut to 2, marks
        // finished and renders exactly 1.
        if (elapsed >= duration) {
            elapsed = duration;
            finished = true;
            render(1);
        } else {
            render(elapsed / duration);
        }
    }

    /**
     * Applies the given share of the duration (0 to 1) to the target.
     */
    protected abstract void render(float progress);

    /**
     * Frees it: it lets go of its target and never moves again.
     */
    public void free() {
        // Only marks it killed; Tween also drops its target and accessor.
        killed = true;
    }
}
