/*
 * Shows a dialog anchored to the bottom of the screen that lets the user choose between a pattern
 * and a digital password, and forwards the choice to SecuritySetPattern. showResetDialog shows the
 * dialog first and then wires both options. Each option closes the dialog, starts the setup screen
 * with a "set" extra and sends an analytics event.
 */
package com.security.manager.page;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ivymobi.applock.free.R;
import com.security.manager.SecuritySetPattern;
import com.security.manager.Tracker;

public class showDialog {
	public static void showResetDialog(final Context context) {
		View view = View.inflate(context, R.layout.security_show_reset_password,
				null);
		final MyDialog dialog = new MyDialog(context, view);
		LinearLayout pattern = (LinearLayout) view.findViewById(R.id.pattern);
		LinearLayout digital = (LinearLayout) view.findViewById(R.id.digital);
		view.findViewById(R.id.new_reset_top);
		
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		try {
			pattern.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent intent = new Intent(context, SecuritySetPattern.class);
					// NEW_TASK is needed because context may not be an Activity, for example an
					// application context, and starting an activity from such a context requires
					// this flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The byte 2 selects pattern setup and the digital option sends 1, so
					// SecuritySetPattern must read "set" as a byte.
					intent.putExtra("set", (byte) 2);
					context.startActivity(intent);
					Tracker.sendEvent("设置", "设置手势密码", "设置手势密码") ;
				}
			});
			digital.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent intent = new Intent(context, SecuritySetPattern.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("set", (byte) 1);
					context.startActivity(intent);
					Tracker.sendEvent("设置", "设置数字密码", "设置数字密码") ;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
