/*
 * Maps alpha in [0,1] onto a Catmull-Rom curve through pointsCnt evenly spaced values: it finds
 * the segment and local t, then evaluates the cubic.
 */
package com.norvomex.module.tweenengine.paths;

import com.norvomex.module.tweenengine.TweenPath;

/**
 * CatmullRom interpolation through the given control points.
 */
public class CatmullRom implements TweenPath
{
	@Override
	public final float interpolate(float alpha, float[] points, int pointsCnt)
	{
		// 5 points, alpha 0.6: segment floor(2.4) = 2, t = 0.4; alpha 1 gives 4, clamped to 3 with
		// t = 1.
		int segment = (int) Math.floor((pointsCnt - 1) * alpha);
		segment = Math.max(segment, 0);
		segment = Math.min(segment, pointsCnt - 2);
		float t = (pointsCnt - 1) * alpha - segment;
		// End segments repeat the end value as their missing neighbour.
		if (segment == 0)
		{
			return catmullRom(points[0], points[0], points[1], points[2], t);
		}
		if (segment == pointsCnt - 2)
		{
			return catmullRom(points[pointsCnt - 3], points[pointsCnt - 2], points[pointsCnt - 1], points[pointsCnt - 1], t);
		}
		return catmullRom(points[segment - 1], points[segment], points[segment + 1], points[segment + 2], t);
	}

	// Hermite form with tangents (p2 - p0) / 2 and (p3 - p1) / 2
	private static float catmullRom(float p0, float p1, float p2, float p3, float t)
	{
		return (p2 - p0) * 0.5f * (t * t * t - 2.0f * t * t + t)
			+ ((2.0f * t * t * t - 3.0f * t * t + 1.0f) * p1 + (-2.0f * t * t * t + 3.0f * t * t) * p2)
			+ (p3 - p1) * 0.5f * (t * t * t - t * t);
	}
}
