/*
 * Shows a title-less screen that explains a permission switch, using a description passed in the
 * "des" extra and the app's label. Tapping the root view or OK simply finishes it.
 */
package com.norvomex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvomex.ui.R;

public class PermissionSwitchActivity extends Activity {
    private TextView desText;
    private TextView titleText;
    private Button okButton;
    private TextView appNameText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_switch_activity);
        // A missing extra gives null, and TextView shows null as empty text.
        String des = getIntent().getStringExtra("des");


        //init view
        okButton = (Button)findViewById(R.id.permission_ok);
        titleText = (TextView)findViewById(R.id.permission_title);
        desText = (TextView)findViewById(R.id.permission_des);
        appNameText = (TextView)findViewById(R.id.permission_app_name);

        desText.setText(des);
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // The app label replaces the literal "%s" in the title resource.
        titleText.setText(getString(R.string.ivy_permission_switch_dialog_title).replace("%s", appName));
        appNameText.setText(appName);

        // A tap anywhere on the root view closes the screen, the same as OK.
        findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
