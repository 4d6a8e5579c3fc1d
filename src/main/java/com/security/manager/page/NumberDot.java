/*
 * Keeps the typed digits in a buffer, draws one centred dot per digit, and checks a confirmation
 * against a kept first entry. kept holds that entry and firstEntry tracks whether a first entry is
 * being typed.
 */
package com.security.manager.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ivymobi.applock.free.R;

/**
 * Shows the typed digits as one dot each. A first entry is typed after setFlag(true); setFlag(false)
 * keeps it as the entry to confirm. While confirming, once as many digits are typed as the kept
 * entry holds, a match is handed to {@link #checkListener} and a mismatch clears the digits;
 * setFlag(false) while confirming drops the kept entry and goes back to a first entry.
 */
public class NumberDot extends View {
    public interface ICheckListener {
        void onChecked(String password);
    }

    public ICheckListener checkListener;
    private final StringBuilder digits = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean firstEntry;
    private String kept;

    public NumberDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.security_numpad_font_color));
    }

    /**
     * Trace: from a new view, setFlag(false) keeps nothing and sets firstEntry. Typing 1234 and
     * then calling setFlag(false) keeps 1234 and clears firstEntry. The digits are not cleared
     * here, so call clear before the confirmation is typed.
     */
    public void setFlag(boolean first) {
        if (!first && firstEntry) {
            kept = digits.toString();
        } else {
            kept = null;
        }
        firstEntry = kept == null;
    }

    public void setNumber(char number) {
        digits.append(number);
        invalidate();
        // Checked only at the exact length of the kept entry: with 1234 kept, typing 1234 reports
        // it and typing 1235 clears.
        if (kept != null && digits.length() == kept.length()) {
            if (kept.contentEquals(digits)) {
                if (checkListener != null) {
                    // The kept entry and the digits both remain; the listener decides what happens
                    // next.
                    checkListener.onChecked(digits.toString());
                }
            } else {
                clear();
            }
        }
    }

    /**
     * Does nothing when empty, and a deletion never triggers a check.
     */
    public void deleteNumber() {
        if (digits.length() > 0) {
            digits.deleteCharAt(digits.length() - 1);
            invalidate();
        }
    }

    public void clear() {
        digits.setLength(0);
        invalidate();
    }

    public boolean isEmpty() {
        return digits.length() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot is a third of the height across, and the centres are three radii apart.
        float radius = getHeight() / 6f, gap = radius * 3;
        // Centres the row: height 60, width 300 and 4 digits give radius 10, gap 30 and centres
        // from 105 to 195 around 150.
        float x = (getWidth() - gap * (digits.length() - 1)) / 2;
        for (int i = 0; i < digits.length(); i++) {
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
