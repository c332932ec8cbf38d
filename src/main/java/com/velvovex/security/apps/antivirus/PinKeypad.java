/*
 * Keypad view built in code as a four-row table. Three rows of three keys hold 1 to 9, and the
 * last row has an empty spacer cell, a 0 key and a key that reports -1. On click, each key passes
 * its value from keyValues to the listener. While touched, a key swaps between themed pressed and
 * normal drawables. Setting touchable to false consumes every touch, so keys neither animate nor
 * click. updateTheme has to run before any key is touched, because the touch handler reads the
 * stored theme, and updateTheme also sets the idle images.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PinKeypad extends TableLayout {
    // Value reported for each key in layout order; the last two keys are 0 and -1.
    private static final int[] keyValues = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 0, -1};

    /**
     * When false, the touch listener returns true for every event, which consumes it so no click
     * reaches the key.
     */
    private boolean touchable = true;
    private OnKeyClickListener keyListener;
    /**
     * Keys in the same order as keyValues: indices 0 to 8 are the grid, 9 is the 0 key and 10 is
     * the -1 key. The spacer TextView is not in this list.
     */
    private List<KeyImageView> keyViews = new ArrayList<>();
    private ThemeCache theme;

    public interface OnKeyClickListener {
        void onKeyClick(int value);
    }

    public PinKeypad(Context context) {
        super(context);
        initKeys();
    }

    public PinKeypad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeys();
    }

    public PinKeypad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initKeys();
    }

    /**
     * Each row has weight 1 with MATCH_PARENT height, so the four rows share the height equally.
     * Each key has zero width and weight 1, so the three columns split the width evenly.
     */
    private void initKeys() {
        setStretchAllColumns(true);
        setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < 3; i++) {
            TableRow row = new TableRow(getContext());
            row.setGravity(Gravity.CENTER);

            row.setLayoutParams(new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));

            // The first row gets an extra 4dp of top padding, and all three grid rows share 12dp
            // side padding and 8dp bottom padding.
            if (i == 0) {
                row.setPadding(BitmapUtils.dipToPx(12), BitmapUtils.dipToPx(4),
                            BitmapUtils.dipToPx(12), BitmapUtils.dipToPx(8));
            } else {
                row.setPadding(BitmapUtils.dipToPx(12), 0,
                        BitmapUtils.dipToPx(12), BitmapUtils.dipToPx(8));
            }

            for (int j = 0; j < 3; j++) {
                KeyImageView keyView = new KeyImageView(getContext());
                keyView.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                keyView.setBackgroundResource(android.R.color.transparent);
                row.addView(keyView);
                keyViews.add(keyView);
            }
            addView(row);
        }

        TableRow row = new TableRow(getContext());
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // A plain TextView fills the left cell so that the 0 key sits in the middle column.
        TextView view = new TextView(getContext());
        view.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        KeyImageView keyView0 = new KeyImageView(getContext());
        keyView0.setLayoutParams(new TableRow.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        keyView0.setBackgroundResource(android.R.color.transparent);
        KeyImageView keyViewBack = new KeyImageView(getContext());
        keyViewBack.setLayoutParams(new TableRow.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        keyViewBack.setBackgroundResource(android.R.color.transparent);
        row.addView(view);
        row.addView(keyView0);
        row.addView(keyViewBack);
        // The last row has side padding but no bottom padding.
        row.setPadding(BitmapUtils.dipToPx(12), 0,
                BitmapUtils.dipToPx(12), 0);
        addView(row);
        keyViews.add(keyView0);
        keyViews.add(keyViewBack);

        // Each listener captures its own value in the final local key. This depends on keyViews
        // and keyValues both having 11 entries in matching order.
        for (int i = 0; i < keyViews.size(); i++) {
            final int key = keyValues[i];
            View keyView = keyViews.get(i);

            keyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!touchable) {
                        return true;
                    }
                    switch (event.getAction()) {
                        // On press, playAnimation starts whatever animation an earlier
                        // setImageDrawable stored, and only then is the pressed image set. Digits
                        // index the tile drawables by value minus one, 0 uses the frame drawable
                        // and -1 the placeholder. For example, key 5 uses tile index 4, and a
                        // digit beyond the tile list keeps its current image.
                        case MotionEvent.ACTION_DOWN:
                            ((KeyImageView) v).playAnimation(true);

                            if (key > 0 && key <= theme.getTileDrawables().size()) {
                                ((KeyImageView) v).setImageDrawable(
                                    theme.getTileDrawables().get(key - 1));

                            } else if (key == 0) {
                                ((KeyImageView) v).setImageDrawable(theme.getFrameDrawable());

                            } else if (key == -1) {
                                ((KeyImageView) v).setImageDrawable(theme.getPlaceholder());
                            }
                            break;

                        // Release, outside and cancel events restore the normal images: icon
                        // drawables for digits, the border for 0 and the button for -1.
                        // playAnimation(false) has no effect.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_CANCEL:
                            ((KeyImageView) v).playAnimation(false);

                            if (key > 0 && key <= theme.getIconDrawables().size()) {
                                ((KeyImageView) v).setImageDrawable(theme.getIconDrawables().get(key - 1));

                            } else if (key == 0) {
                                ((KeyImageView) v).setImageDrawable(theme.getBorder());

                            } else if (key == -1) {
                                ((KeyImageView) v).setImageDrawable(theme.getButton());
                            }
                            break;
                    }

                    // Returning false lets the view's own touch handling continue, so the click
                    // listener still fires on release.
                    return false;
                }
            });

            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyListener != null) {
                        keyListener.onKeyClick(key);
                    }
                }
            });
        }
    }

    /**
     * Sets the idle images by position. Index i takes icon drawable i while the icon list covers
     * it; otherwise index 9 gets the border and index 10 the button. For example, with 9 icons the
     * keys 1 to 9 get icons 0 to 8. With 10 or more icons, index 9 (the 0 key) shows icon 9
     * instead of the border.
     */
    public void updateTheme(ThemeCache cache) {
        Logger.log("ZC_Theme_Board", "updateThemeResources()");
        theme = cache;

        for (int i = 0; i < keyViews.size(); i++) {
            if (i < theme.getIconDrawables().size()) {
                keyViews.get(i).setImageDrawable(theme.getIconDrawables().get(i));

            } else if (i == 9) {
                keyViews.get(i).setImageDrawable(theme.getBorder());

            } else if (i == 10) {
                keyViews.get(i).setImageDrawable(theme.getButton());
            }
        }
    }

    /**
     * Clears every key image but keeps the stored theme, so the next touch or updateTheme call
     * sets images again.
     */
    public void clearKeyImages() {
        for (int i = 0; i < keyViews.size(); i++) {
            keyViews.get(i).setImageDrawable(null);
        }
    }

    public void setOnKeyboardClickListener(OnKeyClickListener listener) {
        keyListener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    static class KeyImageView extends AppCompatImageView {
        private AnimationDrawable animation;

        public KeyImageView(Context context) {
            super(context);
        }

        /**
         * Only the start argument matters, and false does nothing. A running animation is stopped
         * first, so starting it again restarts from the first frame.
         */
        public void playAnimation(boolean start) {
            if (start && animation != null) {
                if (animation.isRunning()) {
                    animation.stop();
                    animation.start();

                } else {
                    animation.start();
                }
            }
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);

            // An animated drawable is kept in mutated form, so starting or stopping it does not
            // change other users of the same drawable. A drawable that is not animated leaves the
            // previously stored animation in place.
            if (drawable instanceof AnimationDrawable) {
                animation = (AnimationDrawable) getDrawable().mutate();
            }
        }
    }
}
