/*
 * Easing curves as objects with a single compute method; easeInOutQuad is the only curve defined.
 */
package com.norvomex.module.tweenengine;

/**
 * Easing curves. Each maps the share of the duration played (0 to 1) to the share of the way
 * covered (0 to 1).
 */
public abstract class TweenEquations {

    /**
     * Quadratic ease in and out: slow start, fastest at the middle, slow end. For example 0.25
     * gives 0.125 and 0.5 gives 0.5.
     */
    public static final TweenEquations easeInOutQuad = new TweenEquations() {
        @Override
        public float compute(float t) {
            // The two halves meet at 0.5. For example 0.75 gives 1 - 2 * 0.0625 = 0.875, the
            // mirror of 0.25.
            if (t < 0.5f) {
                return 2 * t * t;
            }
            return 1 - 2 * (1 - t) * (1 - t);
        }
    };

    public abstract float compute(float t);
}
