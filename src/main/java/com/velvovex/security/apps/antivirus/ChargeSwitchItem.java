/*
 * Represents a list row with a smart charging switch. Binding sets the switch from the item's
 * checked flag and installs a listener. The listener stores the new value, logs an analytics event
 * and, unless suppressCallback was set at construction, applies the setting through
 * SettingsProvider.applySmartChargingSwitch.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.List;

public class ChargeSwitchItem extends FlexibleItem {

    private Context context;
    private boolean checked = false;
    /**
     * Fixed at construction. When true, switch changes are stored and logged but never applied.
     */
    private final boolean suppressCallback;

    @Override
    public void bindViewHolder(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (ChargeSwitchHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(RecyclerAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return newHolder(adapter, layoutInflater, parent);
    }

    public ChargeSwitchItem(Context context, boolean suppressCallback) {
        this.context = context;
        this.suppressCallback = suppressCallback;
        // The same flag sets the starting position: true gives a switch that starts on and whose
        // changes are never applied, false gives one that starts off and applies each change.
        checked = suppressCallback;
    }

    public ChargeSwitchHolder newHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChargeSwitchHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public boolean isChecked() {
        return checked;
    }

    public void bindHolder(RecyclerAdapter adapter, ChargeSwitchHolder holder, int position, List payloads) {
        // The switch is set before the listener below is installed, so this call does not reach
        // the new listener.
        holder.switchView.setChecked(checked);
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the value on the item so that a later rebind shows what the user chose.
                ChargeSwitchItem.this.checked = isChecked;
                Analytics.logEvent("Battery_DetailPage_ChargeSwitch_Clicked");
                if (!suppressCallback) {
                    SettingsProvider.applySmartChargingSwitch(context, isChecked, 0);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.md;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by identity only, so two separate instances are never equal.
        return this == o;
    }

    public class ChargeSwitchHolder extends BaseViewHolder {
        public SwitchCompat switchView;
        public View infoLayout;
        public View hintLayout;

        public ChargeSwitchHolder(View itemView, RecyclerAdapter adapter) {
            super(itemView, adapter);
            switchView = (SwitchCompat) itemView.findViewById(R.id.aqw);
            infoLayout = itemView.findViewById(R.id.aqv);
            hintLayout = itemView.findViewById(R.id.aqu);
            // Checked once, when the holder is created, not on every bind. When the config is off,
            // the layout's own visibility for both views is kept.
            if (ChargingReportConfig.isSwitchOn()) {
                infoLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            AnimationHelper.addSlideInAnimator(animators, itemView, this.adapter.getRecyclerView(), 0.2f);
        }
    }

}
