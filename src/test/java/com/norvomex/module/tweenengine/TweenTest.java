/*
 * Checks that the Linear and CatmullRom paths pass through their control points, and that a Tween
 * driving an ImageView through ImageAccessor works as expected. The tween eases from the values
 * read at start(), lands exactly on its four targets once its duration is used up, and ignores any
 * update after that. The registerAccessor call must come before Tween.to, so the tween can find
 * how to read and write an ImageView.
 */
package com.norvomex.module.tweenengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.norvomex.module.huojian.ImageAccessor;
import com.norvomex.module.tweenengine.paths.CatmullRom;
import com.norvomex.module.tweenengine.paths.Linear;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TweenTest {

    @Test
    public void pathsRunThroughTheirPoints() {
        // Three points spread over t from 0 to 1 sit at t = 0, 0.5 and 1. So t = 0.25 is halfway
        // from 0 to 10, giving 5, and t = 0.75 is halfway from 10 to 30, giving 20.
        float[] line = {0, 10, 30};
        Linear linear = new Linear();
        assertEquals(0f, linear.interpolate(0f, line, 3), 1e-4f);
        assertEquals(5f, linear.interpolate(0.25f, line, 3), 1e-4f);
        assertEquals(20f, linear.interpolate(0.75f, line, 3), 1e-4f);
        assertEquals(30f, linear.interpolate(1f, line, 3), 1e-4f);

        // Four points sit at t = 0, 1/3, 2/3 and 1. The asserts at those t values check that the
        // curve passes through each point exactly.
        float[] curve = {0, 0, 10, 30};
        CatmullRom catmullRom = new CatmullRom();
        assertEquals(0f, catmullRom.interpolate(0f, curve, 4), 1e-4f);
        assertEquals(0f, catmullRom.interpolate(1f / 3, curve, 4), 1e-4f);
        // Between 0 and 10 the curve bends toward the steep rise after it: 3.75, not 5.
        assertEquals(3.75f, catmullRom.interpolate(0.5f, curve, 4), 1e-4f);
        assertEquals(10f, catmullRom.interpolate(2f / 3, curve, 4), 1e-4f);
        assertEquals(30f, catmullRom.interpolate(1f, curve, 4), 1e-4f);
    }

    @Test
    public void tweenEasesFromStartValuesAndStopsAtTheTarget() {
        Tween.registerAccessor(ImageView.class, new ImageAccessor());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setX(20);
        TweenManager manager = new TweenManager();
        // One second long; the asserts below show the four targets going to x, y, both scales and
        // alpha.
        Tween tween = Tween.to(view, 1f).target(120, 200, 0.2f, 0);
        tween.equation = TweenEquations.easeInOutQuad;
        tween.start().addTo(manager);
        assertEquals(1, manager.tweens.size());
        view.setX(-500);   // start values were read by start()

        tween.update(0.25f);    // eased: a quarter of the time covers an eighth of the way
        // easeInOutQuad at t = 0.25 gives 2 × 0.25² = 0.125. So x moves 20 + 0.125 × 100 = 32.5,
        // and y moves from 0 to 0.125 × 200 = 25. The -500 set after start() plays no part.
        assertEquals(32.5f, view.getX(), 1e-3f);
        assertEquals(25f, view.getY(), 1e-3f);
        tween.update(0.25f);
        // At t = 0.5 the eased fraction is 0.5, so x is 20 + 50 = 70.
        assertEquals(70f, view.getX(), 1e-3f);
        tween.update(0.25f);   // seven eighths of the way at three quarters of the time
        assertEquals(107.5f, view.getX(), 1e-3f);
        assertFalse(tween.finished);

        // This brings the total to 1.5 s against a 1 s duration. The zero-delta asserts show the
        // values are clamped to the exact targets rather than pushed past them.
        tween.update(0.75f);
        assertTrue(tween.finished);
        assertEquals(120f, view.getX(), 0f);
        assertEquals(200f, view.getY(), 0f);
        assertEquals(0.2f, view.getScaleX(), 0f);
        assertEquals(0.2f, view.getScaleY(), 0f);
        assertEquals(0f, view.getAlpha(), 0f);
        tween.update(-0.5f);   // a finished tween no longer moves
        assertEquals(120f, view.getX(), 0f);
    }
}
