/*
 * Shows four image indicators in a row for PIN entry and collects the digits typed. addDigit and
 * removeDigit swap the indicator at the current position between the theme's navigation-icon and
 * toolbar drawables, keeping pinDigits in step. The fourth digit fires the listener with the
 * digits joined into a string. showState paints all indicators for a result, and clearWithDelay
 * resets the digits and drawables after 500 ms. setTheme and the listener must both be set before
 * digits arrive, since addDigit reads both.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PinIndicatorView extends LinearLayout {

    private static final int PIN_LENGTH = 4;
    private static final int INDICATOR_HEIGHT_DP = 16;
    private static final int PADDING_DP = 8;

    /**
     * Digits entered so far, never more than PIN_LENGTH; index n matches child indicator n.
     */
    private List<Integer> pinDigits = new ArrayList<>();
    private PinFinishedListener listener;
    private Handler handler;
    private ThemeCache theme;

    public interface PinFinishedListener {
        void onPinFinished(String pin);
    }

    public PinIndicatorView(Context context) {
        super(context);
        handler = new Handler();
        initViews(context);
    }

    public PinIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initViews(context);
    }

    public PinIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        initViews(context);
    }

    /**
     * Builds PIN_LENGTH image views, each 16 dp high with 8 dp side padding converted to pixels;
     * they stay blank until setTheme.
     */
    private void initViews(Context context) {
        for (int i = 0; i < PIN_LENGTH; i++) {
            AppCompatImageView imageView = new AppCompatImageView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ColorExtractor.dpToPx(INDICATOR_HEIGHT_DP));
            imageView.setLayoutParams(lp);
            imageView.setPadding(
                    ColorExtractor.dpToPx(PADDING_DP), 0, ColorExtractor.dpToPx(PADDING_DP), 0
            );
            addView(imageView);
        }
    }

    /**
     * Puts the toolbar drawable, the image removeDigit and clearWithDelay use for an unfilled
     * slot, on every indicator.
     */
    public void setTheme(ThemeCache c) {
        Logger2.log("ZC_Theme_Indicator", "updateThemeResources()");
        this.theme = c;
        for (int i = 0; i < getChildCount(); i++) {
            ((AppCompatImageView) getChildAt(i)).
                    setImageDrawable(theme.getToolbar());
        }
    }

    /**
     * Blanks all indicators without touching pinDigits.
     */
    public void resetIndicators() {
        for (int i = 0; i < getChildCount(); i++) {
            ((AppCompatImageView) getChildAt(i)).setImageDrawable(null);
        }
    }

    public void setOnPINFinishedListener(PinFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Digits beyond the fourth are ignored. The fourth digit calls the listener synchronously, and
     * pinDigits stays full until clearWithDelay runs.
     */
    public void addDigit(int digit) {
        if (pinDigits.size() < PIN_LENGTH) {
            ((AppCompatImageView) getChildAt(pinDigits.size())).
                    setImageDrawable(theme.getNavigationIcon());
            pinDigits.add(digit);
            if (pinDigits.size() == PIN_LENGTH) {
                listener.onPinFinished(getDecodedPIN());
            }
        }
    }

    public void removeDigit() {
        if (pinDigits.size() > 0) {
            ((AppCompatImageView) getChildAt(pinDigits.size() - 1)).
                    setImageDrawable(theme.getToolbar());
            pinDigits.remove(pinDigits.size() - 1);
        }
    }

    /**
     * State 1 leaves the indicators as they are, 2 shows getIcon on all of them and 3 shows
     * getCover; other values do nothing.
     */
    public void showState(int state) {
        switch (state) {
            case 1:
                break;
            case 2:
                for (int i = 0; i < getChildCount(); i++) {
                    ((AppCompatImageView) getChildAt(i)).
                            setImageDrawable(theme.getIcon());
                }
                break;
            case 3:
                for (int i = 0; i < getChildCount(); i++) {
                    ((AppCompatImageView) getChildAt(i)).
                            setImageDrawable(theme.getCover());
                }
                break;
        }
    }

    /**
     * Does nothing when no digit was entered; otherwise, 500 ms later, it empties pinDigits and
     * restores the unfilled image on every indicator.
     */
    public void clearWithDelay() {
        if (pinDigits.size() == 0) { return; }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinDigits.clear();
                for (int i = 0; i < getChildCount(); i++) {
                    ((AppCompatImageView) getChildAt(i)).
                            setImageDrawable(theme.getToolbar());
                }
            }
        }, 500);
    }

    /**
     * Joins each digit's decimal text in entry order, so 1, 0, 2, 9 gives 1029 as a string.
     */
    private String getDecodedPIN() {
        String pin = "";
        for (Integer digit : pinDigits) {
            pin += digit;
        }
        return pin;
    }

}
