/*
 * Decides which permission keys the UI handles on the running Android version and whether each is
 * currently granted, and opens the app's settings page. Two custom string keys stand for usage
 * access and accessibility; isGranted checks them, along with overlay and device-admin rights,
 * through their own system APIs rather than the runtime permission check. supportedPermissions is
 * filled once in the static block by SDK level and read by isKnownPermission.
 */
package com.norvomex.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionUtils {
    //使用量访问设置
    public static final String PERMISSION_USAGE_ACCESS_SETTINGS = "ivy.permission.USAGE_ACCESS_SETTINGS";
    //辅助功能
    public static final String PERMISSION_ACCESS_SERVICE = "ivy.permission.access_service";

    /**
     * Set once at class load from the SDK level and read only by isKnownPermission.
     */
    private static String[] supportedPermissions;

    static {
        // M and up adds the runtime permissions and overlay; Lollipop up to M keeps usage access,
        // accessibility and device admin; older releases drop usage access too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            supportedPermissions = new String[]{
                    PERMISSION_USAGE_ACCESS_SETTINGS,
                    PERMISSION_ACCESS_SERVICE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BIND_DEVICE_ADMIN,
                    Manifest.permission.CAMERA,
                    Manifest.permission.SYSTEM_ALERT_WINDOW
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportedPermissions = new String[]{
                    PERMISSION_USAGE_ACCESS_SETTINGS,
                    PERMISSION_ACCESS_SERVICE,
                    Manifest.permission.BIND_DEVICE_ADMIN
            };
        } else {
            supportedPermissions = new String[]{
                    PERMISSION_ACCESS_SERVICE,
                    Manifest.permission.BIND_DEVICE_ADMIN
            };
        }
    }

    /**
     * Exact string match; a null name matches nothing because no entry is null.
     */
    public static boolean isKnownPermission(String permissionName) {
        boolean isKnown = false;
        for (String permission : supportedPermissions) {
            if (TextUtils.equals(permissionName, permission)) {
                isKnown = true;
                break;
            }
        }
        return isKnown;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int getAppOpMode(Context context) {
        int mode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            @SuppressWarnings("rawtypes")
            Class appOpsManagerClass = AppOpsManager.class;
            Method checkOpMethod = appOpsManagerClass.getDeclaredMethod("checkOp", int.class, int.class,
                    String.class);
            // Allows the invoke even if checkOp is not public.
            checkOpMethod.setAccessible(true);
            // 43 is the hidden op code for usage stats access
            mode = (Integer) checkOpMethod.invoke(appOpsManager, 43, applicationInfo.uid,
                    applicationInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Tries this app's details page and falls back to the general applications list when no
     * activity handles the first intent.
     */
    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    /**
     * Returns the permissions this app's manifest requests, or an empty array if the package
     * lookup fails.
     */
    public static String[] getRequestedPermissions(Context context) {
        String[] permissionNames = new String[0];
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            permissionNames = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return permissionNames;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isGranted(Context context, String permission) {
        // Starts as granted: below M the runtime check is skipped; from M checkSelfPermission
        // decides. The four special keys below then overwrite this value outright.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, permission) != PackageManager
                .PERMISSION_GRANTED) {
            granted = false;
        }

        if (TextUtils.equals(permission, PERMISSION_USAGE_ACCESS_SETTINGS)) {
            int mode = getAppOpMode(context);
            // -1 means the reflective read failed and counts as granted; otherwise only
            // MODE_ALLOWED counts, so MODE_IGNORED or MODE_DEFAULT read as not granted.
            granted = (mode == -1) || (mode == AppOpsManager.MODE_ALLOWED);
        } else if (TextUtils.equals(permission, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            // Granted below M; from M it asks canDrawOverlays with an Activity's base context, and
            // a context matching neither branch leaves it granted.
            granted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context instanceof Activity) {
                    granted = Settings.canDrawOverlays(((Activity) context).getBaseContext());
                } else if ((Object) context instanceof Fragment) {
                    granted = Settings.canDrawOverlays(((Fragment) (Object) context).getActivity().getBaseContext());
                }
            }
        } else if (TextUtils.equals(permission, PermissionUtils.PERMISSION_ACCESS_SERVICE)) {
            // The setting lists enabled services as flattened component names joined by ':'; null
            // means none is enabled.
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            Set<ComponentName> enabledServices;
            if (settingValue == null) {
                enabledServices = Collections.emptySet();
            } else {
                enabledServices = new HashSet<ComponentName>();
                final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    final String componentNameString = colonSplitter.next();
                    // Entries that don't parse as a component name are skipped.
                    ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
                    if (enabledService != null) {
                        enabledServices.add(enabledService);
                    }
                }
            }

            // Granted if any enabled service belongs to this package, whatever its class.
            granted = false;
            for (ComponentName componentName : enabledServices) {
                if (TextUtils.equals(componentName.getPackageName(), context.getPackageName())) {
                    granted = true;
                    break;
                }
            }
        } else if (TextUtils.equals(permission, Manifest.permission.BIND_DEVICE_ADMIN)) {
            // Granted while a device admin of this package is active, whatever its class.
            granted = false;
            DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            List<ComponentName> admins = policyManager.getActiveAdmins();
            // getActiveAdmins returns null when no admin is active, leaving this false.
            if (admins != null) {
                for (ComponentName admin : admins) {
                    if (TextUtils.equals(admin.getPackageName(), context.getPackageName())) {
                        granted = true;
                        break;
                    }
                }
            }
        }
        // Every call logs the key and result at error level.
        Log.e("rqy", permission + "--isGranted=" + granted);
        return granted;
    }
}
