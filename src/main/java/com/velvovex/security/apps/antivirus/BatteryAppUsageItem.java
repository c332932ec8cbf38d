/*
 * Shows one app's battery usage as a row in an ItemAdapter list. onCreateViewHolder inflates the
 * row, and AppUsageViewHolder looks up its icon, name, percent and progress views once.
 * onBindViewHolder then fills those views from the HSAppUsageInfo given at construction, using the
 * host activity to load the icon and to read the label format. Items compare equal only to
 * themselves, and no filter query matches them.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.List;
import java.util.Locale;

public class BatteryAppUsageItem extends FlexibleItem implements FilterableItem {
    private BaseActivity host;
    private HSAppUsageInfo appUsageInfo;

    @Override
    public void onBindViewHolder(ItemAdapter itemAdapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast needs a holder built by this item's onCreateViewHolder; any other ViewHolder
        // type throws ClassCastException here.
        bindViewHolder(itemAdapter, (AppUsageViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(itemAdapter, inflater, parent);
    }

    public BatteryAppUsageItem(BaseActivity host, HSAppUsageInfo info) {
        this.host = host;
        this.appUsageInfo = info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.df;
    }

    public AppUsageViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AppUsageViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void bindViewHolder(ItemAdapter adapter, AppUsageViewHolder holder, int position, List payloads) {
        // The icon is requested by package name, with the host activity as the loader's context.
        ImageLoader.createRequest(this.host).load(this.appUsageInfo.getPackageName()).into(holder.iconView);
        holder.nameView.setText(this.appUsageInfo.getAppName());
        // The fractional part of getUsagePercent() is dropped, and the label below uses the same truncated
        // value, so the bar and the text always agree.
        holder.progressBar.setProgress((int) this.appUsageInfo.getUsagePercent());
        // From API 26 on, the percent label is made INVISIBLE, so it keeps its layout space; its
        // text is still set below.
        if (Build.VERSION.SDK_INT >= 26) {
            holder.percentView.setVisibility(View.INVISIBLE);
        }

        // Locale.ENGLISH fixes how the number is formatted whatever the device locale. For
        // example, a usage of 37.8 gives the integer 37, passed as the only format argument.
        String text = String.format(Locale.ENGLISH, this.host.getString(R.string.dl), Integer.valueOf((int) this.appUsageInfo.getUsagePercent()));
        holder.percentView.setText(text);
    }

    @Override
    public boolean filter(String query) {
        return false;
    }

    /**
     * Identity equality means two items that wrap the same HSAppUsageInfo still count as different
     * entries.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    public class AppUsageViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView percentView;
        ProgressBar progressBar;

        public AppUsageViewHolder(View view, ItemAdapter itemAdapter) {
            super(view, itemAdapter);
            // Each view is resolved once per holder, so binding only reads these fields.
            this.iconView = (ImageView) view.findViewById(R.id.z9);
            this.nameView = (TextView) view.findViewById(R.id.y9);
            this.percentView = (TextView) view.findViewById(R.id.za);
            this.progressBar = (ProgressBar) view.findViewById(R.id.zb);
        }

        @Override
        public void prepareAnimation(@NonNull List<Animator> animators, int position, boolean increased) {
            AnimationHelper.addSlideInAnimator(animators, this.itemView, this.adapter.getRecyclerView(), 0.2f);
        }
    }
}
