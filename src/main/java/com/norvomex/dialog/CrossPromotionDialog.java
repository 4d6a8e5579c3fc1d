/*
 * Shows one cross-promotion, taken from the "cross_promotion" argument, as a dimmed dialog with an
 * icon, a banner, localised text and a localised app name. onViewCreated picks the banner text and
 * name for the device language, falling back to English, loads both images and registers this
 * fragment as the click handler. A cancel click only dismisses; the banner, footer and install
 * clicks open the store first. Every dismissal reaches onDismiss, which reports onClose to the
 * listener set by DialogManager.
 */
package com.norvomex.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.entity.CrossPromotionData;
import com.norvomex.module.themestore.util.PackageUtil;
import com.norvomex.ui.R;
import com.norvomex.util.Utility;
import com.security.manager.Tracker;

import java.util.Locale;

public class CrossPromotionDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView nameText;
    private TextView contentText;
    private ImageView iconView;
    private ImageView bannerView;

    /**
     * Stays null when there are no arguments. Then no views are bound and no click handlers are
     * set, so onClick, which reads promotion, never runs.
     */
    private CrossPromotionData.CrossPromotion promotion;

    /**
     * Assigned directly by DialogManager.showDialog before show and not kept in the arguments, so
     * a fragment recreated by the system has no listener.
     */
    OnClickListener listener;

    public CrossPromotionDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DimPanel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ivy_module_ivyui_cross_promotion, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window is sized here because it exists by this point; the width comes from
        // Utility and the height wraps the content.
        getDialog().getWindow().setLayout(Utility.getDialogWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            promotion = (CrossPromotionData.CrossPromotion) b.getSerializable("cross_promotion");
        }

        if (promotion != null) {
            Tracker.sendEvent("交叉推广展示数", "", "");
            contentText = (TextView) view.findViewById(R.id.promotion_app_content);
            String language = Locale.getDefault().getLanguage();
            CrossPromotionData.CrossPromotion.BannerContent fitcontent = null;
            // An "en" entry is kept as a fallback, and an exact match with the device language
            // replaces it and stops the scan. For example, a device in "de" with entries [en, de]
            // ends on de, while a device in "fr" with the same entries ends on en.
            for (CrossPromotionData.CrossPromotion.BannerContent content : promotion.bannerContent) {
                Log.e("CrossPromotion", "lag=" + language);
                if (TextUtils.equals(content.lag, "en")) {
                    fitcontent = content;
                }
                if (TextUtils.equals(language, content.lag)) {
                    fitcontent = content;
                    break;
                }
            }
            CrossPromotionData.CrossPromotion.AppName appname = null;
            CrossPromotionData.CrossPromotion.AppName defaultName = null;
            for (CrossPromotionData.CrossPromotion.AppName name : promotion.appName) {
                Log.e("CrossPromotion", "lag=" + language);
                if (TextUtils.equals(name.lag, "en")) {
                    defaultName = name;
                }
                if (TextUtils.equals(language, name.lag)) {
                    appname = name;
                    break;
                }
            }

            // fall back to the English name when no name matches the device language; with
            // neither, the name text stays empty
            if (appname == null) {
                appname = defaultName;
            }

            // The lines are appended with newlines between them but not after the last, so ["A",
            // "B"] becomes "A\nB".
            if (fitcontent != null && fitcontent.content != null) {
                int len = fitcontent.content.size();
                for (int i = 0; i < len; i++) {
                    String text = fitcontent.content.get(i);
                    contentText.append(text + (i == len - 1 ? "" : "\n"));
                }
            }


            iconView = (ImageView) view.findViewById(R.id.promotion_app_icon);
            Utility.loadImage(getContext(), promotion.appIconUrl, iconView, R.mipmap.promotion_app_icon);
            bannerView = (ImageView) view.findViewById(R.id.promotion_bg);
            Utility.loadImage(getContext(), promotion.bannerUrl, bannerView, R.mipmap.promotion_img);
            // The banner and the footer share this handler, so they fall into the same
            // store-opening branch as the install button.
            bannerView.setOnClickListener(this);
            //foot view click
            view.findViewById(R.id.layout_foot).setOnClickListener(this);

            nameText = (TextView) view.findViewById(R.id.promotion_app_name);
            if (appname != null) {
                nameText.setText(appname.content);
            }

            installButton = (Button) view.findViewById(R.id.promotion_app_install);
            installButton.setOnClickListener(this);
            view.findViewById(R.id.promotion_cancel).setOnClickListener(this);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called on every dismissal, whether by button, outside tap or back, so onClose fires once
        // each time the dialog closes.
        super.onDismiss(dialog);
        Log.e("CrossPromotion", "onDismiss");
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Assigned in onViewCreated only when a promotion is present.
     */
    private Button installButton;

    @Override
    public void onClick(View v) {
        // Cancel only records the event; the listener learns of the close through onDismiss.
        if (v.getId() == R.id.promotion_cancel) {
            Tracker.sendEvent("交叉推广close", "", "");
            if (listener != null) {
            }
        } else {
            Tracker.sendEvent("交叉推广install", "", "");
            // The store link is preferred, and the package name is used when the link is empty.
            String url = TextUtils.isEmpty(promotion.url) ? promotion.pkg : promotion.url;
            PackageUtil.openInStore(getContext(), url);
        }
        // The state-loss variant avoids the exception a normal dismiss throws when the click
        // arrives after the activity saved its state.
        dismissAllowingStateLoss();
    }


    /**
     * onResult reports whether DialogManager got a dialog shown, and onClose reports that the
     * dialog was dismissed.
     */
    public interface OnClickListener {
        public void onResult(boolean show);

        public void onClose();
    }


}
