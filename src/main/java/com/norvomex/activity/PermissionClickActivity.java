/*
 * Inflates permission_click_activity without a title bar and finishes on any tap on its rootview.
 */
package com.norvomex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norvomex.ui.R;

/**
 * Shown over the app details screen: tells how to grant the permission there. A tap closes it.
 */
public class PermissionClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_click_activity);

        // The listener is on the root view, so a tap anywhere that no child consumes ends the
        // activity.
        findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
