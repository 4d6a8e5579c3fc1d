/*
 * Decides whether to show a cross-promotion dialog for an ad position and which promotion to show.
 * showCrossPromotion parses the JSON into CrossPromotionData, finds the first promotion whose
 * package is not installed, following the sequences listed for the position or else list order,
 * and passes it to showDialog. Every path that shows nothing reports onResult(false), and a shown
 * dialog reports onResult(true).
 */
package com.norvomex.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.entity.CrossPromotionData;
import com.norvomex.module.themestore.util.PackageUtil;
import com.norvomex.module.themestore.util.ThemeStoreJsonParser;

import java.util.List;

public class DialogManager {


    /**
     * Callers must pass a non-null listener, because the early exits call it without a check.
     */
    public static final void showCrossPromotion(FragmentActivity activity, String jsonData, String adPosition, CrossPromotionDialog.OnClickListener listener) {
        if (TextUtils.isEmpty(jsonData)) {
            Log.e("DialogManager", "jsonData not can be null");
            listener.onResult(false);
            return;
        }

        if (TextUtils.isEmpty(jsonData)) {
            Log.e("DialogManager", "defaultInstallPackage is null");
            listener.onResult(false);
            return;
        }

        ThemeStoreJsonParser.getInstance();
        CrossPromotionData crossPromotionData = ThemeStoreJsonParser.parse(jsonData, CrossPromotionData.class);
        if (crossPromotionData == null) {
            Log.e("DialogManager", "crossPromotionData is null");
            listener.onResult(false);
            return;
        }


        List<CrossPromotionData.CrossPromotion> crossPromotionList = crossPromotionData.crossPromotion;

        if (crossPromotionList == null) {
            Log.e("DialogManager", "crossPromotionList is null");
            listener.onResult(false);
            return;
        }

        int count = crossPromotionList.size();
        Log.e("DialogManager", "crossPromotionList size=" + count);
        if (count == 0) {
            Log.e("DialogManager", "crossPromotionList is empty");
            listener.onResult(false);
            return;
        }

        CrossPromotionData.CrossPromotion promotionToShow = null;
        boolean match = false;
        // For each sequence entry whose position matches, the indices are tried in order, and for
        // each index the first promotion with that index whose package is missing is chosen. For
        // example, with sequence [3, 1] where promotion 3 is installed and promotion 1 is not,
        // promotion 1 is shown. When several entries match, the next one is tried only if the
        // earlier one found nothing.
        for (CrossPromotionData.PromotionSequence ps : crossPromotionData.promotionSequence) {
            if (TextUtils.equals(adPosition, ps.adPosition)) {
                // Once any entry matches, the list-order fallback is skipped, so a matching
                // sequence whose promotions are all installed shows nothing.
                match = true;
                List<Integer> sequence = ps.sequence;
                for (int index : sequence) {
                    for (CrossPromotionData.CrossPromotion promotion : crossPromotionList) {
                        if (promotion.index != index) {
                            continue;
                        }

                        if (!PackageUtil.isPackageInstalled(activity, promotion.pkg)) {
                            promotionToShow = promotion;
                            break;
                        }
                    }

                    if (promotionToShow != null) {
                        break;
                    }
                }
                // Leaves the outer loop as soon as an inner loop has chosen a promotion.
                if (promotionToShow != null) {
                    break;
                }
            }
        }

        // without a sequence for this position, take the first promotion that is not installed
        if (!match) {
            for (CrossPromotionData.CrossPromotion promotion : crossPromotionList) {
                if (!PackageUtil.isPackageInstalled(activity, promotion.pkg)) {
                    promotionToShow = promotion;
                    break;
                }
            }
        }

        if (promotionToShow != null) {
            showDialog(activity, promotionToShow, listener);
        } else {
            listener.onResult(false);
        }
    }


    /**
     * Passes the promotion through the fragment arguments under the key the dialog reads in
     * onViewCreated.
     */
    private static void showDialog(FragmentActivity activity, CrossPromotionData.CrossPromotion promotion, CrossPromotionDialog.OnClickListener listener) {
        CrossPromotionDialog installDialog = new CrossPromotionDialog();
        Bundle b = new Bundle();
        b.putSerializable("cross_promotion", promotion);
        installDialog.setArguments(b);
        // The listener is set on the field and not through the arguments.
        installDialog.listener = listener;
        try {
            // show commits a fragment transaction, which throws if the activity has already saved
            // its state; that case is reported as onResult(false). Success is reported as soon as
            // the commit is queued, before the dialog is on screen.
            installDialog.show(activity.getSupportFragmentManager(), "");
            if (listener != null) {
                listener.onResult(true);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

}
