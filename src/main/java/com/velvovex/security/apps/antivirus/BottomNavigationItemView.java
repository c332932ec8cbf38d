/*
 * A bottom-navigation tab view that binds one menu item to an icon and two stacked labels.
 * initialize copies the item's state into the view, and setChecked then picks which label shows
 * and at what scale, so the checked and unchecked looks differ only in label size and icon
 * position. Shifting mode must be set before setChecked and makes the view use only the large
 * label. Icon tint and text colour come from setIconTintList and setTextColor, and the checked
 * drawable state is derived from the bound item in onCreateDrawableState.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PointerIconCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.TooltipCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

@LibraryScope(LibraryScope.Scope.LIBRARY_GROUP)
public class BottomNavigationItemView extends FrameLayout implements MenuView.ItemView {

    /**
     * Value held by itemPosition until setItemPosition is called.
     */
    public static final int INVALID_POSITION = -1;

    /**
     * Merged into the drawable state only when the bound item is both checkable and checked.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    /**
     * Icon top margin in every state except checked without shifting, which adds activeMarginDelta
     * to it.
     */
    private final int topMargin;
    private final int activeMarginDelta;
    private final float smallScale;
    private final float largeScale;

    private ImageView icon;
    private final TextView smallLabel;
    private final TextView largeLabel;
    private int itemPosition = INVALID_POSITION;

    private MenuItemImpl itemData;

    private ColorStateList iconTintList;
    private boolean shiftingMode;

    public BottomNavigationItemView(@NonNull Context context) {
        this(context, null);
    }

    public BottomNavigationItemView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();

        int inactiveLabelSize =
                res.getDimensionPixelSize(R.dimen.design_bottom_navigation_text_size);
        int activeLabelSize =
                res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_text_size);
        topMargin =
                res.getDimensionPixelSize(R.dimen.design_bottom_navigation_margin);

        // The ratios convert between the two text sizes: with an inactive size of 12 px and an
        // active size of 14 px, activeMarginDelta is -2, smallScale is 14/12 ≈ 1.17 and largeScale
        // is 12/14 ≈ 0.86, so the inactive size times smallScale gives the active size and the
        // active size times largeScale gives the inactive size.
        activeMarginDelta = inactiveLabelSize - activeLabelSize;
        smallScale = activeLabelSize * 1.0f / inactiveLabelSize;
        largeScale = inactiveLabelSize * 1.0f / activeLabelSize;

        // Attaching to this view makes the icon and both labels children, which the findViewById
        // lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.design_bottom_navigation_item, this, true);
        setBackgroundResource(R.drawable.design_bottom_navigation_item_background);
        icon = (ImageView) findViewById(R.id.icon);
        smallLabel = (TextView) findViewById(R.id.smallLabel);
        largeLabel = (TextView) findViewById(R.id.largeLabel);
    }

    @Override
    public void initialize(MenuItemImpl itemData, int menuType) {
        // itemData is stored first because setCheckable and setChecked refresh the drawable state,
        // and onCreateDrawableState reads the checked flag from itemData rather than from their
        // arguments.
        this.itemData = itemData;
        setCheckable(itemData.isCheckable());
        setChecked(itemData.isChecked());
        setEnabled(itemData.isEnabled());
        setIcon(itemData.getIcon());
        setTitle(itemData.getTitle());
        setId(itemData.getItemId());
        setContentDescription(itemData.getContentDescription());
        TooltipCompat.setTooltipText(this, itemData.getTooltipText());
    }

    public void setItemPosition(int position) {
        itemPosition = position;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setShiftingMode(boolean enabled) {
        shiftingMode = enabled;
    }

    @Override
    public MenuItemImpl getItemData() {
        return itemData;
    }

    @Override
    public void setTitle(CharSequence title) {
        smallLabel.setText(title);
        largeLabel.setText(title);
    }

    @Override
    public void setCheckable(boolean checkable) {
        // The argument is not stored; the refresh makes onCreateDrawableState reread checkability
        // from itemData.
        refreshDrawableState();
    }

    @Override
    public void setChecked(boolean checked) {
        TextView label = largeLabel;
        // Pivots at the horizontal centre and the baseline keep each label centred and on its
        // baseline while scaled.
        label.setPivotX(label.getWidth() / 2);
        label.setPivotY(label.getBaseline());
        TextView smallLabel = this.smallLabel;
        smallLabel.setPivotX(smallLabel.getWidth() / 2);
        smallLabel.setPivotY(smallLabel.getBaseline());
        // In shifting mode the checked item pins the icon to the top with its label at full size,
        // while an unchecked one centres the icon and hides the label at half scale.
        if (shiftingMode) {
            if (checked) {
                FrameLayout.LayoutParams iconLp =
                        (FrameLayout.LayoutParams) icon.getLayoutParams();
                iconLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                iconLp.topMargin = topMargin;
                icon.setLayoutParams(iconLp);
                largeLabel.setVisibility(VISIBLE);
                largeLabel.setScaleX(1.0f);
                largeLabel.setScaleY(1.0f);
            } else {
                FrameLayout.LayoutParams iconLp =
                        (FrameLayout.LayoutParams) icon.getLayoutParams();
                iconLp.gravity = Gravity.CENTER;
                iconLp.topMargin = topMargin;
                icon.setLayoutParams(iconLp);
                largeLabel.setVisibility(INVISIBLE);
                largeLabel.setScaleX(0.5f);
                largeLabel.setScaleY(0.5f);
            }
            smallLabel.setVisibility(INVISIBLE);
        } else {
            // Without shifting, checking moves the icon by activeMarginDelta (topMargin 8 and
            // delta -2 give 6) and shows the large label at full size while the hidden small label
            // is scaled by smallScale to match; unchecking reverses this using largeScale.
            if (checked) {
                FrameLayout.LayoutParams iconLp =
                        (FrameLayout.LayoutParams) icon.getLayoutParams();
                iconLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                iconLp.topMargin = topMargin + activeMarginDelta;
                icon.setLayoutParams(iconLp);
                largeLabel.setVisibility(VISIBLE);
                smallLabel.setVisibility(INVISIBLE);
                largeLabel.setScaleX(1.0f);
                largeLabel.setScaleY(1.0f);
                smallLabel.setScaleX(smallScale);
                smallLabel.setScaleY(smallScale);
            } else {
                FrameLayout.LayoutParams iconLp =
                        (FrameLayout.LayoutParams) icon.getLayoutParams();
                iconLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                iconLp.topMargin = topMargin;
                icon.setLayoutParams(iconLp);
                largeLabel.setVisibility(INVISIBLE);
                smallLabel.setVisibility(VISIBLE);
                largeLabel.setScaleX(largeScale);
                largeLabel.setScaleY(largeScale);
                smallLabel.setScaleX(1.0f);
                smallLabel.setScaleY(1.0f);
            }
        }
        // Re-evaluates state_checked from itemData so the background reflects the new state.
        refreshDrawableState();
    }

    @Override
    public void setShortcut(boolean showShortcut, char shortcutKey) {
        // Do nothing
    }

    @Override
    public void setIcon(Drawable icon) {
        // A null icon skips tinting and just clears the image.
        if (icon != null) {
            // Working on a new instance from the constant state, then wrapping and mutating it,
            // keeps this tint from reaching other users of the same drawable.
            Drawable.ConstantState state = icon.getConstantState();
            if (state != null) {
                icon = state.newDrawable();
            }
            icon = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTintList(icon, iconTintList);
        }
        this.icon.setImageDrawable(icon);
    }

    public void setTextColor(ColorStateList color) {
        smallLabel.setTextColor(color);
        largeLabel.setTextColor(color);
    }

    public void setItemBackground(int background) {
        // A resource id of 0 removes the background instead of looking up a drawable.
        Drawable backgroundDrawable =
                background == 0 ? null : ContextCompat.getDrawable(getContext(), background);
        ViewCompat.setBackground(this, backgroundDrawable);
    }

    public void setIconTintList(ColorStateList tint) {
        // The tint is kept for later setIcon calls; if an item is already bound its icon is
        // reloaded so the new tint applies at once.
        iconTintList = tint;
        if (itemData != null) {
            setIcon(itemData.getIcon());
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so state_checked can be merged into the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (itemData != null && itemData.isCheckable() && itemData.isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean prefersCondensedTitle() {
        return false;
    }

    @Override
    public boolean showsIcon() {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        smallLabel.setEnabled(enabled);
        largeLabel.setEnabled(enabled);
        icon.setEnabled(enabled);

        // Enabled items show the hand pointer; disabled ones fall back to the default pointer by
        // passing null.
        if (enabled) {
            ViewCompat.setPointerIcon(this, PointerIconCompat.getSystemIcon(getContext(),
                    PointerIconCompat.TYPE_HAND));
        } else {
            ViewCompat.setPointerIcon(this, null);
        }
    }
}
