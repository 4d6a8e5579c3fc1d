/*
 * An ImageView that draws an opaque red dot with a 3 dp radius at its top-right corner, just
 * inside the top padding, whenever showDot is true.
 */
package com.security.lib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.security.manager.lib.Utils;

public class SecurityDotImage extends ImageView {
	boolean showDot = true;
	/**
	 * Static, so all instances share the value set by the last one built.
	 */
	public static int dotRadius;
	Paint dotPaint = new Paint();

	public SecurityDotImage(Context context) {
		super(context);
		dotRadius = Utils.dpToPx(context, 3);
		dotPaint.setARGB(255, 255, 0, 0);

		// Only this constructor sets FIT_CENTER; views inflated from XML keep the scale type given
		// by their attributes.
		setScaleType(ScaleType.FIT_CENTER);
	}

	public SecurityDotImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotRadius = Utils.dpToPx(context, 3);
		dotPaint.setARGB(255, 255, 0, 0);
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);

		if (showDot) {
			// The dot's center x sits on the right padding edge, so half the dot reaches into that
			// padding. Its center y is one radius below the top padding, so the top of the dot
			// touches it.
			canvas.drawCircle(getWidth() - getPaddingRight(), dotRadius + getPaddingTop(), dotRadius, dotPaint);
		}
	}
}
