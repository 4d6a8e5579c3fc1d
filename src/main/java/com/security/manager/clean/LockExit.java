/*
 * Shows a page with three guide rows and calls AndroidSdk.showFullAd when the page is created. If
 * the intent carries a "pkg" extra, it also shows that app's icon and label. A PreLockAnimation
 * overlay is laid over the whole window; once the package resolves, the overlay shrinks onto the
 * icon, fades and removes itself. The back press, the cancel button and onDestroy each call
 * goHome.
 */
package com.security.manager.clean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.ivymobi.applock.free.R;
import com.security.manager.lib.BaseActivity;

public class LockExit extends BaseActivity {

    public LockGuideContainer guideContainer;
    public PreLockAnimation preLockAnimation;

    // Brings the launcher home screen to the front
    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_FROM_BACKGROUND);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default, and goHome then starts the home
        // activity.
        super.onBackPressed();
        goHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_exit);
        AndroidSdk.showFullAd("default", new AdListener() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                AndroidSdk.track("inter_unlock_others_back");
            }
        });
        guideContainer = (LockGuideContainer) findViewById(R.id.guideContainer);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Type 0 matches none of the item types 1 to 3, so all three rows are added. With a null
        // callback, a tap only launches the matching screen.
        guideContainer.addGuideItems(0, null);

        // The overlay is added on every run. The reveal, which later removes it, starts only when
        // the "pkg" extra names an installed package.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                preLockAnimation = new PreLockAnimation(LockExit.this);
                ((ViewGroup) getWindow().getDecorView()).addView(preLockAnimation);

                Intent intent = getIntent();

                if (intent != null && intent.hasExtra("pkg")) {
                    String pkg = intent.getStringExtra("pkg");
                    try {
                        // An unknown package makes getApplicationInfo throw NameNotFoundException.
                        // The catch then detaches the overlay so it does not keep covering the
                        // page.
                        final ApplicationInfo applicationInfo = getPackageManager()
                                .getApplicationInfo(pkg, 0);

                        final Drawable icon = applicationInfo.loadIcon(getPackageManager());
                        String title = applicationInfo.loadLabel(getPackageManager()).toString();

                        ((ImageView) findViewById(net.aihelp.R.id.icon)).setImageDrawable(icon);
                        ((TextView) findViewById(R.id.pageTitle)).setText(title);

                        // setIcon and startReveal use the views the overlay finds in
                        // onAttachedToWindow, so they run from its queue after it was added to the
                        // decor view.
                        preLockAnimation.post(new Runnable() {
                            @Override
                            public void run() {
                                preLockAnimation.setIcon(icon);
                                preLockAnimation.startReveal();
                            }
                        });
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        ((ViewGroup) preLockAnimation.getParent()).removeView(preLockAnimation);
                    }
                }
            }
        });
        AndroidSdk.track("unlock_others_2nd_page");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        goHome();
    }

    @Override
    public void handleIntent(Intent intent) {

    }
}
