/*
 * Holds the backgrounds, text sizes, colors and typefaces for a native ad template, grouped into
 * primary, secondary, tertiary and call-to-action roles plus a main background. The Builder sets
 * only the main background, so every other field keeps its Java default: null for drawables and
 * typefaces, and 0 for sizes and colors.
 */
package com.security.manager.admob.template;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {

    // Background for the entire template
    public ColorDrawable mainBackground;

    /**
     * Per-role backgrounds; no code here assigns them, so they stay null unless written directly.
     */
    public ColorDrawable primaryBackground;
    public ColorDrawable secondaryBackground;
    public ColorDrawable tertiaryBackground;
    public ColorDrawable callToActionBackground;

    /**
     * Text sizes stay 0 unless a caller writes the public field.
     */
    public float primaryTextSize;
    public float secondaryTextSize;
    public float tertiaryTextSize;
    public float callToActionTextSize;

    public int primaryTextColor;
    public int secondaryTextColor;
    public int tertiaryTextColor;
    public int callToActionTextColor;

    public Typeface primaryTypeface;
    public Typeface secondaryTypeface;
    public Typeface tertiaryTypeface;
    public Typeface callToActionTypeface;

    /**
     * Getters return the fields as stored, null or 0 included.
     */
    public ColorDrawable getPrimaryBackground() {
        return primaryBackground;
    }

    public float getPrimaryTextSize() {
        return primaryTextSize;
    }

    public Typeface getPrimaryTypeface() {
        return primaryTypeface;
    }

    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public ColorDrawable getMainBackground() {
        return mainBackground;
    }

    public ColorDrawable getSecondaryBackground() {
        return secondaryBackground;
    }

    public float getSecondaryTextSize() {
        return secondaryTextSize;
    }

    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public ColorDrawable getTertiaryBackground() {
        return tertiaryBackground;
    }

    public float getTertiaryTextSize() {
        return tertiaryTextSize;
    }

    public Typeface getTertiaryTypeface() {
        return tertiaryTypeface;
    }

    public int getTertiaryTextColor() {
        return tertiaryTextColor;
    }

    public ColorDrawable getCallToActionBackground() {
        return callToActionBackground;
    }

    public float getCallToActionTextSize() {
        return callToActionTextSize;
    }

    public Typeface getCallToActionTypeface() {
        return callToActionTypeface;
    }

    public int getCallToActionTextColor() {
        return callToActionTextColor;
    }

    public static class Builder {

        /**
         * The builder fills one instance directly instead of copying values at build time.
         */
        public NativeTemplateStyle styles = new NativeTemplateStyle();

        public Builder setMainBackground(ColorDrawable mainBackground) {
            styles.mainBackground = mainBackground;
            return this;
        }

        /**
         * Returns that same instance each time, so setting the background again after build
         * changes styles already handed out.
         */
        public NativeTemplateStyle build() {
            return styles;
        }
    }
}
