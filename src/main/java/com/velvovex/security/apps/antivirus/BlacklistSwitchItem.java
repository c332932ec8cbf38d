/*
 * Builds one settings row for a flexible list, with the row type choosing the layout, which views
 * the holder looks up and how binding behaves. The arrow type shows an icon, title and subtitle
 * and reports row taps through onItemClick. The three toggle types share the switch layout and
 * report switch taps through onCheckedChanged with the new state. The action type reports row taps
 * through onActionClick. Taps do not update the stored checked flag, so the owner must call
 * setChecked for a later rebind to show the current state.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class BlacklistSwitchItem extends BaseFlexibleItem<BlacklistSwitchItem.SettingViewHolder> {
    public static final int TYPE_ARROW = 0;
    public static final int TYPE_TOGGLE = 1;
    public static final int TYPE_TOGGLE_ALT = 2;
    public static final int TYPE_TOGGLE_OTHER = 3;
    public static final int TYPE_ACTION = 4;
    private int type;
    private boolean checked;
    private CategoryItem subItem;
    private SettingItemListener listener;

    private String title;
    private String subtitle;
    private String iconUrl;

    /**
     * Source-only marker for int parameters meant to hold one of the TYPE_ constants; it leaves
     * nothing in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
    }

    public BlacklistSwitchItem(@ItemType int type) {
        this.type = type;
    }

    public CategoryItem getSubItem() {
        return subItem;
    }

    public void setListener(SettingItemListener listener) {
        this.listener = listener;
    }

    public void setSubItem(CategoryItem subItem) {
        this.subItem = subItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The getters substitute an empty string for unset values, but bindViewHolder reads the fields
     * directly.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutId() {
        // TYPE_ARROW (0) selects dn; types 1 to 4, and any other int, select dj.
        return type == TYPE_ARROW ? R.layout.dn : R.layout.dj;
    }

    @Override
    public SettingViewHolder createViewHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SettingViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void bindViewHolder(RecyclerAdapter adapter, SettingViewHolder h, int offset, List payloads) {
        // A type outside 0 to 4 binds nothing and leaves the views as inflated.
        switch (type) {
            case TYPE_ARROW: {
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(BlacklistSwitchItem.this);
                        }
                    }
                });
                // The arrow is hidden, so the row shows only icon and text while the whole row
                // stays clickable.
                h.arrowView.setVisibility(View.GONE);
                h.titleView.setText(title);
                h.subtitleView.setText(subtitle);
                BlockedNumberStore.loadContactPhoto(h.iconView, iconUrl);
            }
            break;
            case TYPE_TOGGLE:
            case TYPE_TOGGLE_ALT:
            case TYPE_TOGGLE_OTHER: {
                // The row itself stops reacting to taps, so in these types only the switch reports
                // input.
                h.itemView.setOnClickListener(null);
                h.titleView.setText(title);
                h.subtitleView.setText(subtitle);
                // The stored flag is applied before the listener is attached; a tap toggles the
                // switch before the click listener runs, so isChecked() below yields the new
                // state.
                h.switchView.setChecked(checked);
                h.switchView.setVisibility(View.VISIBLE);
                h.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCheckedChanged(((SwitchCompat) v).isChecked());
                        }
                    }
                });
            }
            break;
            case TYPE_ACTION: {
                h.titleView.setText(title);
                h.subtitleView.setText(subtitle);
                // The action type inflates the same switch layout, so the switch exists but is
                // hidden here.
                h.switchView.setVisibility(View.GONE);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onActionClick();
                        }
                    }
                });
            }
            break;
        }
    }

    public interface SettingItemListener {
        void onItemClick(BlacklistSwitchItem item);

        void onCheckedChanged(boolean isChecked);

        void onActionClick();
    }

    class SettingViewHolder extends BaseViewHolder {
        AppCompatImageView iconView;
        AppCompatImageView arrowView;
        TextView titleView;
        TextView subtitleView;
        SwitchCompat switchView;

        /**
         * type comes from the enclosing item, so the ids looked up here always match the layout
         * chosen by getLayoutId.
         */
        public SettingViewHolder(View view, RecyclerAdapter adapter) {
            super(view, adapter);

            // The arrow layout and the switch layout use different view ids.
            if (type == TYPE_ARROW) {
                iconView = (AppCompatImageView) view.findViewById(R.id.a02);
                arrowView = (AppCompatImageView) view.findViewById(R.id.a08);
                titleView = (TextView) view.findViewById(R.id.a03);
                subtitleView = (TextView) view.findViewById(R.id.a05);

                // Subtitle gets wrap-content size and zero margins, using LinearLayout params to
                // match how the subtitle's parent lays it out.
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                subtitleView.setLayoutParams(layoutParams);

                // These two views in the arrow layout have no use in this row and are hidden once
                // at creation.
                view.findViewById(R.id.a04).setVisibility(View.GONE);
                view.findViewById(R.id.a06).setVisibility(View.GONE);

            } else {
                titleView = (TextView) view.findViewById(R.id.zs);
                subtitleView = (TextView) view.findViewById(R.id.zt);
                switchView = (SwitchCompat) view.findViewById(R.id.zr);
            }
        }

        @Override
        public float getActivationElevation() {
            // Same 4 dp activation elevation as the header item.
            return AdConfig.dpToPx(4);
        }

        @Override
        public void addAnimators(@MainThread List<Animator> out, int direction, boolean animate) {
        }

        @Override
        protected void onItemSelected(int payload) {
            super.onItemSelected(payload);
            // After the base class updates selection, a change is posted only if the row is now
            // selected; a non-null payload lets the list rebind the same holder instead of
            // swapping it.
            if (adapter.isSelected(payload)) {
                adapter.notifyItemChanged(payload, true);
            }
        }

        @Override
        protected void onItemDeselected(int payload) {
            super.onItemDeselected(payload);
            // Mirrors selection: a change is posted only once the row is no longer selected.
            if (!adapter.isSelected(payload)) {
                adapter.notifyItemChanged(payload, true);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }
}
