/*
 * Shows nothing of its own: onCreate finishes the activity at once, restarts NotificationService
 * by stopping and then starting it, turns visitor mode on in SecurityMyPref, shows a confirmation
 * toast and sends a tracking event.
 */
package com.security.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ivymobi.applock.free.R;
import com.security.manager.meta.SecurityMyPref;

/**
 * 开启情景模式的 Activity
 * 重启通知栏服务，开启访客模式，并关闭该 Activity
 */
public class SecurityTansparent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish only schedules the close, so the steps below still run in this onCreate.
        finish();

        stopService(new Intent(this, NotificationService.class));
        startService(new Intent(this, NotificationService.class));
        SecurityMyPref.setVisitorMode(true);//设置模式状态
        Toast.makeText(this, R.string.security_visitor_on, Toast.LENGTH_LONG).show();
        Tracker.sendEvent("情景模式", "通知栏开关", "开");
    }
}
