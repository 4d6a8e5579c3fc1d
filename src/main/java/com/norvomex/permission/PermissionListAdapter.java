/*
 * Binds PermissionInfo rows to list items showing a 1-based number, title, description and a
 * granted or ungranted look, and makes the card open the system screen where that permission is
 * changed. Special keys come from PermissionUtils, which also supplies the app-settings fallback.
 * One second after a settings screen is launched, a delayed task starts PermissionSwitchActivity
 * over it, carrying the description as "des", or PermissionClickActivity for the fallback.
 */
package com.norvomex.permission;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.activity.PermissionClickActivity;
import com.norvomex.activity.PermissionSwitchActivity;
import com.norvomex.adapter.SingleDataSetListAdapter;
import com.norvomex.ui.R;

import java.util.List;

/**
 * Uses inflater, context and getItem inherited from SingleDataSetListAdapter.
 */
public class PermissionListAdapter extends SingleDataSetListAdapter<PermissionInfo> {

    public PermissionListAdapter(List<PermissionInfo> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets an empty holder as its tag; recycled rows keep theirs.
        if (convertView == null) {
            ViewHolder newHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.permission_item, null);
            convertView.setTag(newHolder);
        }

        // Views are looked up again on every bind, recycled or not; the holder mainly lets the
        // click listener reach the card.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.numLayout = convertView.findViewById(R.id.layout_num);
        holder.grantedIcon = (ImageView) convertView.findViewById(R.id.img_permission_granted);
        holder.numText = (TextView) convertView.findViewById(R.id.permission_num);
        holder.titleText = (TextView) convertView.findViewById(R.id.permission_title);
        holder.descriptionText = (TextView) convertView.findViewById(R.id.permission_des);
        holder.card = convertView.findViewById(R.id.permission_card);

        final PermissionInfo info = getItem(position);

        // Numbering is 1-based, so position 0 shows "1".
        holder.numText.setText("" + (position + 1));
        // Null or empty text becomes "" so a recycled row never keeps the previous row's text.
        if (!TextUtils.isEmpty(info.title)) {
            holder.titleText.setText(info.title);
        } else {
            holder.titleText.setText("");
        }
        if (!TextUtils.isEmpty(info.description)) {
            holder.descriptionText.setText(info.description);
        } else {
            holder.descriptionText.setText("");
        }

        // Both branches set icon and number background, again so no stale state survives
        // recycling.
        if (info.granted) {
            holder.grantedIcon.setImageResource(R.mipmap.permission_granted);
            holder.numLayout.setBackgroundResource(R.mipmap.permission_num_bg);
        } else {
            holder.grantedIcon.setImageResource(R.mipmap.permission_ungranted);
            holder.numLayout.setBackgroundResource(R.mipmap.permission_num_gray_bg);
        }

        // Each bind replaces the listener with one capturing this row's info and holder.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Usage-access key: opens the system usage access list; if that launch throws, the
                // exception is caught and the click ends with nothing else started.
                if (TextUtils.equals(info.permissionName, PermissionUtils.PERMISSION_USAGE_ACCESS_SETTINGS)) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    try {
                        context.startActivity(intent);
                        // Posting on the card runs the follow-up on the UI thread after 1000 ms,
                        // so PermissionSwitchActivity opens over the settings screen the user was
                        // just sent to.
                        holder.card.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(context, PermissionSwitchActivity.class);
                                intent.putExtra("des", info.description);
                                context.startActivity(intent);
                            }
                        }, 1000);
                        return;
                    } catch (Exception e) {

                    }
                } else if (TextUtils.equals(info.permissionName, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    // Overlay: the package: URI scopes the settings screen to this app.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                    holder.card.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, PermissionSwitchActivity.class);
                            intent.putExtra("des", info.description);
                            context.startActivity(intent);
                        }
                    }, 1000);
                } else if (TextUtils.equals(info.permissionName, Manifest.permission.BIND_DEVICE_ADMIN)) {
                    // Device admin reacts only while ungranted; the Settings component is named
                    // explicitly by package and class.
                    if (!info.granted) {
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings");
                        intent.setComponent(cn);
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                        holder.card.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(context, PermissionSwitchActivity.class);
                                intent.putExtra("des", info.description);
                                context.startActivity(intent);
                            }
                        }, 1000);
                    }
                } else if (TextUtils.equals(info.permissionName, PermissionUtils.PERMISSION_ACCESS_SERVICE)) {
                    // Accessibility key opens the system accessibility list, then the same switch
                    // screen.
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    context.startActivity(intent);
                    holder.card.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, PermissionSwitchActivity.class);
                            intent.putExtra("des", info.description);
                            context.startActivity(intent);
                        }
                    }, 1000);
                } else {
                    // Any other key, ordinary runtime permissions included, opens this app's
                    // details page and then PermissionClickActivity, without the description.
                    PermissionUtils.openAppSettings(context);
                    holder.card.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, PermissionClickActivity.class);
                            context.startActivity(intent);
                        }
                    }, 1000);
                }
            }
        });

        return convertView;
    }

    /**
     * Cached row views, kept in the row's tag.
     */
    private class ViewHolder {
        View numLayout;
        ImageView grantedIcon;
        TextView numText;
        TextView titleText;
        TextView descriptionText;
        View card;
    }
}
