package com.norvomex.module.tweenengine;

/**
 * Reads and writes the animated values of one kind of target. The type tells which group of values
 * is meant.
 */
public interface TweenAccessor {

    /**
     * Sets the target's values of the given type from the array.
     */
    void setValues(Object target, int type, float[] values);

    /**
     * Writes the target's current values of the given type into the array and returns how many.
     */
    int getValues(Object target, int type, float[] values);
}
