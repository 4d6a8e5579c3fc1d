/*
 * An ImageView that acts as a load request for LoadIconFromApp. It reports its id, URL, file type
 * and a fixed 114x96 target size, and receives the result through onBitmapLoaded. The bitmap is
 * set on the UI thread, and then the fade-in animation loaded at construction plays. Exceptions
 * thrown while drawing are caught and logged.
 */
package com.security.lib.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.privacy.api.R;
import com.security.manager.App;
import com.security.manager.lib.io.LoadIconFromApp;

public class SecurityloadImage extends ImageView implements LoadIconFromApp.LoadingNotifiable {
	public long itemId;
	public int fileType;
	Animation fadeAnimation;
	public SecurityloadImage(Context context) {
		super(context);
		initAnimation();
	}

	public SecurityloadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	public SecurityloadImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimation();
	}
	private void initAnimation() {
		fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.abc_fade_in);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SecurityloadImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAnimation();
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		try{
			super.onDraw(canvas);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	@Override
	public long getIdLong() {
		return itemId;
	}
	public String url;
	@Override
	public String getUrl() {
		return url;
	}
	@Override
	public Point getSize() {
		// The requested size is fixed no matter how large the view is, and each call returns a new
		// Point.
		return new Point(114, 96);
	}
	@Override
	public int getFileType() {
		return fileType;
	}

	@Override
	public final void onBitmapLoaded(final Bitmap bitmap) {
		// The work is posted to the UI thread, because the image may only be changed there.
		App.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or recycled bitmap leaves the current image in place, but the fade still
				// plays.
				if ((bitmap != null) && (!bitmap.isRecycled())) {
					setImageBitmap(bitmap);
				}
				SecurityloadImage.this.startAnimation(fadeAnimation);
			}
		});	}
}
