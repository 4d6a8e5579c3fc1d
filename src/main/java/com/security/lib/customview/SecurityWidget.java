/*
 * A full-screen translucent overlay window, built as a FrameLayout with its own WindowManager
 * parameters, that forwards clicks and Back presses to an IWidgetListener. When passThroughTouch
 * is false it intercepts every touch and becomes draggable. A move of more than 20 px re-centers
 * the window on the finger, and a release without dragging counts as a click. screenHeight
 * converts the finger's raw y, measured from the top, into the offset from the bottom that the
 * gravity uses.
 */
package com.security.lib.customview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.security.manager.lib.Utils;

public class SecurityWidget extends FrameLayout implements View.OnClickListener {
	public WindowManager windowManager;
	public WindowManager.LayoutParams layoutParams;
	public IWidgetListener widgetListener;
	public boolean active = false;

	float downRawX;
	float downRawY;
	boolean dragged = false;
	boolean passThroughTouch = true;
	int screenHeight;
	public SecurityWidget(Context context) {
		super(context);
		// Uses TYPE_TOAST from KitKat on and TYPE_SYSTEM_ALERT on older releases.
		int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				windowType
				,WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT );
		// x and y are offsets from the bottom-left corner, as dragging sets them.
		layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = Utils.getScreenSize(context).y;

		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (widgetListener != null) {
			widgetListener.onClick();
		}
	}

	public interface IWidgetListener {
		void onClick();

		boolean onBack();
	}

	public void setWidgetListener(IWidgetListener listener) {
		widgetListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// A Back release with a listener present goes to onBack and is reported as handled
				// no matter what onBack returns. Back presses and releases without a listener go
				// to the base class.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& (widgetListener != null)) {
					widgetListener.onBack();
					break;

				}
				handled = super.dispatchKeyEvent(event);
				break;
			case KeyEvent.KEYCODE_MENU:
				event.getAction();
				handled = super.dispatchKeyEvent(event);
				break;
			default:
				handled = super.dispatchKeyEvent(event);
		}
		return handled;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// In pass-through mode, touches reach the children; otherwise this view takes every touch
		// for dragging.
		return !passThroughTouch;
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		boolean value = true;
		if (passThroughTouch) {
			value = super.onTouchEvent(event);
		}
		else {
			switch (event.getAction()) {
				// A release without a drag calls onClick and keeps value true. After a drag, or
				// with no listener, it falls through to default and the base class handles it.
				case MotionEvent.ACTION_UP:
					if (!dragged && (widgetListener != null)) {
						widgetListener.onClick();
						break;
					}
				default:
					value = super.onTouchEvent(event);
					break;
				case MotionEvent.ACTION_DOWN:
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					dragged = false;
					break;
				case MotionEvent.ACTION_MOVE: {
					float dX = event.getRawX() - downRawX;
					float dY = event.getRawY() - downRawY;
					// The 20 px threshold is measured from the last reposition, because the down
					// coordinates are reset on each move.
					if (Math.abs(dX) > 20 || Math.abs(dY) > 20) {
						dragged = true;
						downRawX = event.getRawX();
						downRawY = event.getRawY();
						// Example: finger at raw (500, 1200), widget 200x100, screenHeight 1920
						// gives x = 500 - 100 = 400 and y = 1920 - 1200 - 50 = 670.
						layoutParams.x = (int) downRawX - getWidth() / 2;
						layoutParams.y = screenHeight - (int) downRawY - getHeight() / 2;
						windowManager
								.updateViewLayout(SecurityWidget.this,
										layoutParams);
					}
					value = super.onTouchEvent(event);
					break;
				}
			}
		}
		return value;
	}
}
