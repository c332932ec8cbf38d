package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One row under a CategoryItem: a title, a subtitle and either a switch (rows with an id above
 * 0) or a contact picture (id 0). The listener hears row clicks and switch changes.
 */
public class SettingItem extends BaseFlexibleItem<SettingItem.SettingViewHolder> {

    public interface SwitchListener {
        void onItemClicked(SettingItem item);

        void onClicked();

        void onCheckedChanged(boolean enable);
    }

    private final int id;
    private String title;
    private String subtitle;
    private String iconUrl;
    private boolean checked;
    private SwitchListener listener;
    private CategoryItem subItem;

    public SettingItem(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    /** The category this row sits in. */
    public CategoryItem getSubItem() {
        return subItem;
    }

    public void setSubItem(CategoryItem subItem) {
        this.subItem = subItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_setting_item;
    }

    @Override
    public SettingViewHolder createViewHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SettingViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(RecyclerAdapter adapter, final SettingViewHolder holder, int position, List payloads) {
        holder.titleView.setText(title);
        holder.subtitleView.setText(subtitle);
        holder.subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        boolean hasSwitch = id > 0;
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setVisibility(hasSwitch ? View.VISIBLE : View.GONE);
        holder.switchView.setChecked(checked);
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (listener != null) {
                    listener.onCheckedChanged(isChecked);
                }
            }
        });
        holder.iconView.setVisibility(hasSwitch ? View.GONE : View.VISIBLE);
        if (!hasSwitch) {
            if (TextUtils.isEmpty(iconUrl)) {
                holder.iconView.setImageResource(R.drawable.common_contact_placeholder);
            } else {
                holder.iconView.setImageURI(Uri.parse(iconUrl));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onClicked();
                listener.onItemClicked(SettingItem.this);
                if (holder.switchView.getVisibility() == View.VISIBLE) {
                    holder.switchView.toggle();
                }
            }
        });
    }

    static class SettingViewHolder extends BaseViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView subtitleView;
        final SwitchCompat switchView;

        SettingViewHolder(View view, RecyclerAdapter adapter) {
            super(view, adapter);
            iconView = (ImageView) view.findViewById(R.id.common_setting_icon);
            titleView = (TextView) view.findViewById(R.id.common_setting_title);
            subtitleView = (TextView) view.findViewById(R.id.common_setting_subtitle);
            switchView = (SwitchCompat) view.findViewById(R.id.common_setting_switch);
        }
    }
}
