package com.security.manager.clean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ivymobi.applock.free.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * View that draws falling snowflakes and is redrawn on every frame of an endless animator while
 * that animator runs.
 */
public class CoolingView extends View {
    public Random random = new Random();
    public int viewWidth;
    public int viewHeight;
    public List<Snow> snows = new ArrayList<>();
    public ValueAnimator animator = null;

    public class Snow {
        public float scale;
        public Bitmap bitmap;
        public int x;
        public int y;
        public float dx;
        public float dy;

        public void recycleBitmap() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    // Keeps at least one flake, occasionally adds more, and drops those that left the view
    private void updateSnows() {
        if (snows.size() <= 0) {
            snows.add(createSnow());
        }
        // nextInt(10) > 8 is true only for 9, so a flake is added on about 1 frame in 10. The size
        // check caps the list at 6 flakes.
        if (random.nextInt(10) > 8 && snows.size() <= 5) {
            snows.add(createSnow());
        }
        Iterator<Snow> iterator = snows.iterator();
        while (iterator.hasNext()) {
            Snow snow = iterator.next();
            // A flake is kept while its top is above the bottom edge and some of its width is
            // inside the view, both as drawn at its scale. Each flake decodes its own bitmap, so
            // the bitmap is recycled when the flake is dropped.
            if (snow.y * snow.scale < viewHeight && (snow.x + snow.bitmap.getWidth()) * snow.scale > 0
                    && snow.x * snow.scale < viewWidth) {
                continue;
            }
            snow.recycleBitmap();
            iterator.remove();
        }
    }

    /**
     * viewWidth must be above 0, because Random.nextInt throws on 0. Only call this after the view
     * has been measured.
     */
    public Snow createSnow() {
        Snow snow = new Snow();
        snow.x = random.nextInt(viewWidth);
        snow.y = 0;
        // Horizontal speed is 1 to just under 3 px per frame, in either direction; 1 + 0.5 + 1
        // gives 2.5. Vertical speed is 1 to just under 6.
        snow.dx = random.nextInt(2) + random.nextFloat() + 1;
        if (random.nextBoolean()) {
            snow.dx *= -1;
        }
        snow.dy = random.nextInt(5) + random.nextFloat() + 1;
        snow.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_9);
        // Scale is kept in the range 0.4 to just under 1.
        snow.scale = random.nextFloat();
        if (snow.scale <= 0.4f) {
            snow.scale = 0.4f;
        }
        // x is drawn at the scale, so it is spread over the whole width as drawn.
        snow.x = (int) (snow.x / snow.scale);
        // The flake starts fully above the top edge, so it slides in.
        snow.y -= snow.bitmap.getHeight();
        return snow;
    }

    public CoolingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoolingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds a new animator without cancelling the old one, so keep it paired with
     * stopSnowAnimation.
     */
    public void startSnowAnimation() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        animator.start();
    }

    public void stopSnowAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateSnows();
        for (Snow snow : snows) {
            canvas.save();
            // x and y are drawn in scaled units. A flake at scale 0.5 moves half as fast on
            // screen, and updateSnows compares the coordinates as drawn.
            canvas.scale(snow.scale, snow.scale);

            canvas.drawBitmap(snow.bitmap, snow.x, snow.y, null);
            // += on int fields truncates the float step: x 10 plus dx 2.7 becomes 12.
            snow.x += snow.dx;
            snow.y += snow.dy;
            canvas.restore();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
