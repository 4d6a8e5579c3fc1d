/*
 * Declares one method that maps alpha to a value along the given points.
 */
package com.norvomex.module.tweenengine;

/**
 * A path through a row of points: alpha 0 is the first point and alpha 1 the last.
 */
public interface TweenPath {

    float interpolate(float alpha, float[] points, int pointsCnt);
}
