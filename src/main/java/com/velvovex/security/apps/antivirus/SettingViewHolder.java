package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * A settings row: a title, a subtitle and a switch, the whole row clickable.
 */
public class SettingViewHolder extends BaseViewHolder {
    public final View rootLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final CompoundButton switchView;

    public SettingViewHolder(View itemView) {
        this(itemView, null);
    }

    public SettingViewHolder(View itemView, ItemAdapter adapter) {
        super(itemView, adapter);
        rootLayout = itemView;
        titleView = (TextView) itemView.findViewById(R.id.core_setting_title);
        subtitleView = (TextView) itemView.findViewById(R.id.core_setting_subtitle);
        switchView = (CompoundButton) itemView.findViewById(R.id.core_setting_switch);
    }

    public static int getLayoutId() {
        return R.layout.core_setting_item;
    }

    public static View inflate12(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null, false);
    }
}
