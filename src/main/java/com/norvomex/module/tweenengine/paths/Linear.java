/*
 * Interpolates linearly between the two control values bracketing alpha, spaced evenly over [0,1].
 */
package com.norvomex.module.tweenengine.paths;

import com.norvomex.module.tweenengine.TweenPath;

public class Linear implements TweenPath
{
	@Override
	public final float interpolate(float alpha, float[] points, int pointsCnt)
	{
		int segment = (int) Math.floor((pointsCnt-1) * alpha);
		segment = Math.max(segment, 0);
		segment = Math.min(segment, pointsCnt-2);
		// 3 points, alpha 0.75: segment 1, fraction 0.5, midway.
		return points[segment+0] + ((alpha*(pointsCnt-1)) - segment) * (points[segment+1] - points[segment+0]);
	}
}
