package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-app rows of a billing cycle: each app's icon, name and mobile data used, with a bar for
 * its share of the cycle's total.
 */
public class DataUsageAdapter extends BaseAdapter {

    private final Context context;
    private final List<HSAppMobileUsageInfo> usageList = new ArrayList<>();
    private long totalUsage;

    public DataUsageAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<HSAppMobileUsageInfo> usageList, long totalUsage) {
        this.usageList.clear();
        this.usageList.addAll(usageList);
        this.totalUsage = totalUsage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return usageList.size();
    }

    @Override
    public HSAppMobileUsageInfo getItem(int position) {
        return usageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.data_wifi_usage_item, parent, false);
        HSAppMobileUsageInfo info = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.data_wifi_usage_icon);
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageDrawable(null);
        }
        ((TextView) view.findViewById(R.id.data_wifi_usage_label)).setText(info.getLabel());
        ((TextView) view.findViewById(R.id.data_wifi_usage_size))
                .setText(Formatter.formatFileSize(context, info.getLastUsedTime()));
        ((ProgressBar) view.findViewById(R.id.data_wifi_usage_bar))
                .setProgress(totalUsage <= 0 ? 0 : (int) (info.getLastUsedTime() * 100 / totalUsage));
        return view;
    }
}
