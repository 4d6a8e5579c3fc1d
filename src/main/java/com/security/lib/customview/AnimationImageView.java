/*
 * An ImageView that shows a picture decoded from a file path and, in the same call, combines that
 * picture with a second bitmap and saves the result under a name taken from a time string. Each
 * constructor loads the platform fade-in animation into fadeAnimation. Errors thrown while drawing
 * are caught and logged.
 */
package com.security.lib.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.security.manager.lib.ImageTools;

import java.util.Date;

public class AnimationImageView extends ImageView {
	String imagePath;
	long timestamp;
	int loadStatus;

	Animation fadeAnimation;
	public AnimationImageView(Context context) {
		super(context);
		initAnimation();
	}

	private void initAnimation() {
		this.fadeAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
	}

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimation();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAnimation();
	}


	/**
	 * timestamp and loadStatus are reset to zero and the path is recorded first, so they match the
	 * latest call even if decoding fails. A null path clears the drawable and saves nothing.
	 */
	public final void loadImageFile(String path, Bitmap bitmap, Context context, String detected_time) {
		timestamp = 0;
		loadStatus = 0;
		imagePath = path;

		if (path == null) {
			setImageDrawable(null);
		}
		else {
			try {
				Bitmap picture = BitmapFactory.decodeFile(path);
				super.setImageBitmap(picture);

				// Date(String) parses detected_time and throws IllegalArgumentException on text it
				// can't parse. That exception is caught below after the picture is already shown,
				// so nothing is saved. The millisecond value becomes the name passed to
				// saveBitmap.
				Date date = new Date(detected_time);
				date.toString();
				long time = date.getTime();
				picture = ImageTools.combineBitmaps(picture,bitmap,context);
				ImageTools.saveBitmap(String.valueOf(time), picture);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Catches both Exception and Error from the base draw, so a failure such as drawing a
		// recycled bitmap is logged instead of propagating.
		try{
			super.onDraw(canvas);
		}catch (Exception | Error e){
			e.printStackTrace();
		}

	}
}
