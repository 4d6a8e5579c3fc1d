/*
 * Robolectric tests for PermissionCenterActivity, started with an extra that names the action to
 * launch once the user leaves. They read its list of permission rows and tap them. A tap must open
 * system settings at once, with a hint screen following after a short wait. OK must be enabled
 * only while every permission is granted, re-checked on resume. An active device admin of the app
 * counts as granted, and skip, OK and back all start the follow-on action and close the screen.
 */
package com.norvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.permission.PermissionUtils;
import com.norvomex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // room for every row
public class PermissionCenterActivityTest {
    /**
     * Follow-on action handed to the screen; the last test checks that exactly this action is
     * started.
     */
    private static final String ACTION = "com.example.AFTER_PERMISSIONS";

    private ActivityController<PermissionCenterActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionCenterActivity.class)
                .putExtra("permission_intent_action", ACTION);
        // setup() runs create, start and resume and makes the window visible, so the list is laid
        // out before the tests read its children.
        return Robolectric.buildActivity(PermissionCenterActivity.class, intent).setup();
    }

    /** The row whose title is the given string, or null. */
    private static View row(PermissionCenterActivity activity, int titleRes) {
        // Only laid-out children are searched, which is why the tall screen is configured; a row
        // outside the visible area would read as null.
        ListView list = (ListView) activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.permission_title);
            if (title != null && activity.getString(titleRes).equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheKnownPermissionsAndRowsOpenSettingsThenTheHint() {
        PermissionCenterActivity activity = start().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Rows are numbered from 1 in list order.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.permission_num)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.permission_num)).getText().toString());

        View usage = row(activity, R.string.ivy_permission_usage_access_settings_title);
        String des = ((TextView) usage.findViewById(R.id.permission_des)).getText().toString();
        // The usage-access explanation is built around the app's display name, read from
        // resources.
        assertTrue(des, des.startsWith("Find " + activity.getString(R.string.app_name) + " in the list"));
        assertTrue(row(activity, R.string.ivy_permission_access_service_title) != null);

        // Overlay permission: its settings screen opens at once, addressed to this package through
        // a package: URI.
        row(activity, R.string.ivy_permission_system_alert_window_title).findViewById(R.id.permission_card).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // The hint is posted with a delay, so nothing else has started yet; advancing the main
        // looper by one second lets it run. The hint receives the row's description in the "des"
        // extra.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent hint = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionSwitchActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals(activity.getString(R.string.ivy_permission_system_alert_window_des), hint.getStringExtra("des"));

        // Camera goes to the app's details screen instead, and its follow-up is the click hint,
        // not the switch hint.
        row(activity, R.string.ivy_permission_camera_title).findViewById(R.id.permission_card).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PermissionClickActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okIsEnabledOnlyWhenAllAreGrantedCheckedAgainOnResume() {
        ActivityController<PermissionCenterActivity> controller = start();
        PermissionCenterActivity activity = controller.get();
        View ok = activity.findViewById(R.id.permission_ok);
        // A fresh Robolectric app has none of these permissions, so OK starts disabled.
        assertFalse(ok.isEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        // The enabled list holds colon-separated component names. Another app's service comes
        // first, so the check has to find this package's entry among several.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other.app/.Service:" + activity.getPackageName() + "/.LockService");
        // Granting alone changes nothing on screen. The state is read again only on resume, hence
        // pause().resume() and an idle for the work it posts.
        assertFalse(ok.isEnabled());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok.isEnabled());
        View camera = row(activity, R.string.ivy_permission_camera_title);
        // The camera row also switches to the granted icon.
        assertEquals(R.mipmap.permission_granted, shadowOf(((android.widget.ImageView) camera
                .findViewById(R.id.img_permission_granted)).getDrawable()).getCreatedFromResId());

        // Revoking camera and resuming disables OK again, so the check runs on every resume, not
        // just until the first success.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        assertFalse(ok.isEnabled());
    }

    @Test
    public void deviceAdminIsGrantedWhileAnAdminOfThisAppIsActive() {
        Context app = RuntimeEnvironment.getApplication();
        // The admin's class name is arbitrary; only its package matches the app's.
        assertFalse(PermissionUtils.isGranted(app, Manifest.permission.BIND_DEVICE_ADMIN));
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, "com.example.Admin"));
        assertTrue(PermissionUtils.isGranted(app, Manifest.permission.BIND_DEVICE_ADMIN));
    }

    @Test
    public void skipOkAndBackStartTheActionAndClose() {
        // Uses a fresh activity for each way out: 0 the skip button, 1 OK, 2 back. Each must start
        // an intent carrying ACTION and finish.
        for (int way = 0; way < 3; way++) {
            PermissionCenterActivity activity = start().get();
            if (way == 0) {
                activity.findViewById(R.id.permission_skip).performClick();
            } else if (way == 1) {
                activity.findViewById(R.id.permission_ok).performClick();
            } else {
                activity.onBackPressed();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ACTION, next.getAction());
            assertTrue(activity.isFinishing());
        }
    }
}
