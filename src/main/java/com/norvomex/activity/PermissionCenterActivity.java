/*
 * Shows a full-screen list of the app's requested permissions that PermissionUtils recognises,
 * each with a title and description, and enables the OK button only while every listed permission
 * is granted. onCreate builds permissionInfos once, and each onResume rechecks the grant state of
 * those same entries before creating or refreshing the adapter, which is handed that same list
 * object. Skip, OK and Back each start an activity for the optional action passed in the launching
 * intent, then close this screen.
 */
package com.norvomex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.permission.PermissionInfo;
import com.norvomex.permission.PermissionListAdapter;
import com.norvomex.permission.PermissionUtils;
import com.norvomex.ui.R;

import java.util.ArrayList;

public class PermissionCenterActivity extends FragmentActivity implements View.OnClickListener {
    private Button okButton;
    private TextView skipText;
    private ListView listView;

    /**
     * Filled once in onCreate; onResume changes the entries in place, and the adapter is given
     * this same list object.
     */
    private ArrayList<PermissionInfo> permissionInfos = new ArrayList<PermissionInfo>();
    /**
     * Null when the launching intent has no "permission_intent_action" extra; launchAction then
     * starts nothing.
     */
    private String action;
    private PermissionListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.permission_center_activity);

        //init view
        listView = (ListView) findViewById(R.id.listview);
        // The footer is added here, before the adapter is set in onResume, because older ListView
        // versions accept footers only before setAdapter.
        View v = LayoutInflater.from(this).inflate(R.layout.permission_footview, null);
        listView.addFooterView(v);
        okButton = (Button)findViewById(R.id.permission_ok);
        skipText = (TextView)findViewById(R.id.permission_skip);
        action = getIntent().getStringExtra("permission_intent_action");
        skipText.setOnClickListener(this);
        okButton.setOnClickListener(this);


        // Only permissions PermissionUtils recognises get a row; the rest are skipped.
        String[] permissions = PermissionUtils.getRequestedPermissions(this);
        for (String p : permissions) {
            if (PermissionUtils.isKnownPermission(p)) {
                PermissionInfo info = new PermissionInfo();
                info.permissionName = p;
                info.granted = PermissionUtils.isGranted(this, info.permissionName);
                // The app label replaces the literal "%s" in the usage-access and device-admin
                // descriptions, as a plain text replacement and not a format call.
                String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
                // A recognised permission that matches none of these names is still added, with
                // title and description left as PermissionInfo sets them.
                if (TextUtils.equals(info.permissionName, "ivy.permission.USAGE_ACCESS_SETTINGS")) {
                    info.title = getString(R.string.ivy_permission_usage_access_settings_title);
                    info.description = getString(R.string.ivy_permission_usage_access_settings_des).replace("%s", appName);
                } else if (TextUtils.equals(info.permissionName, "android.permission.RECORD_AUDIO")) {
                    info.title = getString(R.string.ivy_permission_record_audio_title);
                    info.description = getString(R.string.ivy_permission_record_audio_des);
                } else if (TextUtils.equals(info.permissionName, "android.permission.READ_CONTACTS")) {
                    info.title = getString(R.string.ivy_permission_read_contacts_title);
                    info.description = getString(R.string.ivy_permission_read_contacts_des);
                } else if (TextUtils.equals(info.permissionName, "android.permission.ACCESS_FINE_LOCATION")) {
                    info.title = getString(R.string.ivy_permission_access_fine_location_title);
                    info.description = getString(R.string.ivy_permission_access_fine_location_des);
                } else if (TextUtils.equals(info.permissionName, "android.permission.BIND_DEVICE_ADMIN")) {
                    info.title = getString(R.string.ivy_permission_bind_device_admin_title);
                    info.description = getString(R.string.ivy_permission_bind_device_admin_des).replace("%s", appName);
                } else if (TextUtils.equals(info.permissionName, "android.permission.CAMERA")) {
                    info.title = getString(R.string.ivy_permission_camera_title);
                    info.description = getString(R.string.ivy_permission_camera_des);
                } else if (TextUtils.equals(info.permissionName, "android.permission.SYSTEM_ALERT_WINDOW")) {
                    info.title = getString(R.string.ivy_permission_system_alert_window_title);
                    info.description = getString(R.string.ivy_permission_system_alert_window_des);
                } else if (TextUtils.equals(info.permissionName, "ivy.permission.access_service")) {
                    info.title = getString(R.string.ivy_permission_access_service_title);
                    info.description = getString(R.string.ivy_permission_access_service_des);
                }
                permissionInfos.add(info);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Starts true, so an empty list leaves OK enabled.
        boolean allGranted = true;
        for (PermissionInfo per : permissionInfos) {
            per.granted = PermissionUtils.isGranted(this, per.permissionName);
            if (!per.granted) {
                allGranted = false;
            }
        }

        okButton.setEnabled(allGranted);
        // The adapter is created on the first resume, after the grant states are refreshed. Later
        // resumes, such as a return from system settings, only call notifyDataSetChanged because
        // the adapter already holds this list.
        if (adapter == null) {
            adapter = new PermissionListAdapter(permissionInfos, this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Skip and OK behave the same: start the follow-up action, then finish.
        if (v.getId() == R.id.permission_skip) {
            launchAction();
            finish();
        } else if (v.getId() == R.id.permission_ok) {
            launchAction();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed so that the follow-up action still starts when the user
        // backs out.
        launchAction();
        super.onBackPressed();
    }

    private void launchAction() {
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            // NEW_TASK is set on the follow-up intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Log.e("PermissionCenter", "not found activity for intent action=" + action);
            }
        }
    }

}
