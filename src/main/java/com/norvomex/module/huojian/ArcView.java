/*
 * Draws a square circular gauge with a faint background arc covering 270 degrees and a thicker
 * white arc whose sweep follows a percent value from 0 to 100. onMeasure makes the view square,
 * and onDraw turns the canvas so that the 90-degree gap falls at the bottom. setPercent stores the
 * value and asks for a redraw from any thread. The listener field is only stored here and is read
 * by ProgressRunnable, not by the view.
 */
package com.norvomex.module.huojian;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {

    Context context;
    // 背景画笔
    private Paint backgroundPaint;
    // 圆弧画笔
    private Paint arcPaint;
    // 字体画笔
    private Paint textPaint;
    // 字体大小
    private int textSize = 30;
    // 百分比值 默认为0
    int percent = 0;

    private int marginStart = dpToPx(3);
    private int marginTop = dpToPx(3);
    private int textOffset = dpToPx(17);

    public ArcView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    /**
     * Uses the system display density, not the view's context, and truncates the result; for
     * example, 3dp at density 2.75 is 8.25, which becomes 8px.
     */
    private static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getMeasuredWidth();//获取控件宽度
        final int height = getMeasuredHeight(); //获取控件高度
        final int rWidth = width / 2;//获取半宽
        final int rHeight = height / 2; //获取半高

        canvas.save();

        // Moves the origin to the vertical centre, then rotates 135 degrees about the centre
        // point, so angle 0 lands at the lower left and a 270-degree clockwise sweep ends at the
        // lower right.
        canvas.translate(0, rHeight);
        canvas.rotate(135, rWidth, 0);

        final int r = rWidth ;

        arcPaint.setStrokeWidth(dpToPx(1));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(context.getResources().getColor(R.color.white_35));

        // Square of side 2r centred on the rotated centre, inset by 2dp so the stroke stays inside
        // the view bounds; this relies on onMeasure making height equal to width.
        RectF arcRectFBG = new RectF(0 + dpToPx(2), -r + dpToPx(2), 2 * r - dpToPx(2), r - dpToPx(2));
        canvas.drawArc(arcRectFBG, 0, 270 , false, arcPaint);

        //设置画笔宽度
        arcPaint.setStrokeWidth(dpToPx(2));
        arcPaint.setColor(context.getResources().getColor(R.color.white));
        // Integer sweep: 50 gives 135 degrees, and 33 gives 8910/100 = 89 degrees.
        canvas.drawArc(arcRectFBG, 0, percent * 270 / 100, false, arcPaint);

        // Undoes the translate and rotate so they do not carry into later drawing on this canvas.
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widVSize = MeasureSpec.getSize(widthMeasureSpec);
        int heiVSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the smaller offered size whatever the spec mode, so 300x200 is measured as
        // 200x200.
        int vSize = widVSize <= heiVSize ? widVSize : heiVSize;
        setMeasuredDimension(vSize, vSize);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        // 可在子线程中调用, 使用 postInvalidate()
        postInvalidate();
    }

    public void setListener(PercentViewListener listener) {
        this.listener = listener;
    }

    PercentViewListener listener;

    public interface PercentViewListener {
        void onProgress(int progress);
        void onFinish();
    }

}
