package com.norvomex.module.tweenengine;

/**
 * Timing shared by tweens: a duration in seconds, the time played so far, and the state flags.
 */
public abstract class BaseTween {

    /**
     * Finished: the whole duration has been played.
     */
    public boolean e;
    /**
     * Killed: stopped before its end, it no longer moves.
     */
    public boolean f;
    /**
     * Removed from its manager automatically once finished or killed.
     */
    public boolean g = true;

    float duration;
    float elapsed;
    boolean started;

    /**
     * Advances by delta seconds; a negative delta steps back, but not before the start. Nothing
     * moves before start or after the end or a kill.
     */
    public void a(float delta) {
        if (!started || e || f) {
            return;
        }
        elapsed = Math.max(0, elapsed + delta);
        if (elapsed >= duration) {
            elapsed = duration;
            e = true;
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
    public void d() {
        f = true;
    }
}
