/*
 * Runs one animation of up to four values. start finds the accessor and reads the start values;
 * BaseTween.update turns time into progress; render blends start and target values and writes them
 * back. All tweens share one static accessor map, locked on itself. The usual order is to, target,
 * start, addTo; an unstarted tween stays still in its manager.
 */
package com.norvomex.module.tweenengine;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves a target from the values read when it starts to four target values over its duration,
 * eased by its equation (linear when that is null). Values go through the accessor registered for
 * the target's class or the nearest superclass.
 */
public class Tween extends BaseTween {

    /**
     * Keyed by exact class; start walks the superclass chain to find the nearest entry.
     */
    private static final Map<Class<?>, TweenAccessor> accessors = new HashMap<>();

    /**
     * The easing; null moves linearly.
     */
    public TweenEquations equation;

    private Object target;
    private TweenAccessor accessor;
    private final int type;
    private final float[] startValues = new float[4];
    private final float[] targetValues = new float[4];
    private final float[] values = new float[4];
    /**
     * How many of the four slots the accessor filled; render writes only those.
     */
    private int count;

    private Tween(Object target, int type, float seconds) {
        this.target = target;
        this.type = type;
        this.duration = seconds;
    }

    /**
     * Registers the accessor for targets of the given class and its subclasses.
     */
    public static void registerAccessor(Class<?> someClass, TweenAccessor defaultAccessor) {
        synchronized (accessors) {
            accessors.put(someClass, defaultAccessor);
        }
    }

    /**
     * Makes a tween of type 1 on the target lasting the given seconds.
     */
    public static Tween to(Object target, float seconds) {
        // The constructor is private, so every tween has type 1, the type handed to its accessor.
        return new Tween(target, 1, seconds);
    }

    /**
     * Sets the four target values.
     */
    public Tween target(float v1, float v2, float v3, float v4) {
        targetValues[0] = v1;
        targetValues[1] = v2;
        targetValues[2] = v3;
        targetValues[3] = v4;
        return this;
    }

    /**
     * Starts it: finds the accessor and reads the start values from the target.
     */
    public Tween start() {
        synchronized (accessors) {
            // Only classes are searched, not interfaces. An accessor found by an earlier start is
            // kept.
            for (Class<?> c = target.getClass(); c != null && accessor == null; c = c.getSuperclass()) {
                accessor = accessors.get(c);
            }
        }
        if (accessor == null) {
            throw new IllegalStateException("No TweenAccessor for " + target.getClass().getName());
        }
        // Start values are read now, so whatever the target holds at start is where the motion
        // begins.
        count = accessor.getValues(target, type, startValues);
        started = true;
        return this;
    }

    /**
     * Hands it to the manager, whose owner advances it.
     */
    public void addTo(TweenManager manager) {
        manager.tweens.add(this);
    }

    @Override
    protected void render(float progress) {
        if (target == null) {
            return;
        }
        // Example with easeInOutQuad, start 0 and target 100: progress 0.25 eases to 0.125 and
        // gives 12.5, where linear would give 25.
        float eased = equation == null ? progress : equation.compute(progress);
        // The end lands exactly on the target values, free of rounding.
        for (int i = 0; i < count; i++) {
            values[i] = progress >= 1 ? targetValues[i]
                    : startValues[i] + (targetValues[i] - startValues[i]) * eased;
        }
        accessor.setValues(target, type, values);
    }

    @Override
    public void free() {
        super.free();
        // After this, render returns at once, so no values reach a freed target.
        target = null;
        accessor = null;
    }
}
