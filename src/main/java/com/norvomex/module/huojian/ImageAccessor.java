/*
 * Lets the tween engine read and write an ImageView's x, y, uniform scale and alpha as four values
 * for type 1, and asserts on any other type.
 */
package com.norvomex.module.huojian;

import android.widget.ImageView;

import com.norvomex.module.tweenengine.TweenAccessor;

public class ImageAccessor implements TweenAccessor {
    @Override
    public final void setValues(Object element, int type, float[] tv) {
        ImageView v = (ImageView) element;
        switch (type) {
            case 1:
                v.setX(tv[0]);
                v.setY(tv[1]);
                v.setScaleX(tv[2]);
                v.setScaleY(tv[2]);
                // Index 2 is applied to both axes and index 3 is alpha, the order of the particle
                // targets in Huojian.
                v.setAlpha(tv[3]);
                return;
            default:
                assert false;
        }
    }

    @Override
    public final int getValues(Object element, int type, float[] returnValues) {
        ImageView v = (ImageView) element;
        switch (type) {
            case 1:
                returnValues[0] = v.getX();
                returnValues[1] = v.getY();
                returnValues[2] = v.getScaleX();
                returnValues[2] = v.getScaleY();
                returnValues[3] = v.getAlpha();
                // Tells the engine four values were filled in.
                return 4;
            default:
                assert false;
                return -1;
        }
    }
}
