/*
 * Supplies rows for a ListView of apps, each showing an icon, a label and a check box. It records
 * which package names the user has checked. Each row's check box writes back to its AppItem and to
 * checkedPackages, so getCheckedPackages returns the live selection in the order the packages were
 * checked.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppSelectAdapter extends BaseAdapter {

    private List<AppItem> items;
    private Context context;
    /**
     * Holds each checked package name at most once, because the add path checks contains first.
     */
    private ArrayList<String> checkedPackages;

    public AppSelectAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
        checkedPackages = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public ArrayList<String> getCheckedPackages() {
        // Returns the adapter's own list rather than a copy, so later checks change what a caller
        // holds.
        return checkedPackages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.da, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.gh);
            holder.name = (TextView) convertView.findViewById(R.id.y9);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.y_);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the views found when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        final AppItem item = items.get(position);
        // The listener is replaced before setChecked below. A recycled row's old listener
        // therefore cannot write to the previous item, and setChecked only fires this item's
        // listener with its own state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checked = isChecked;
                if (isChecked) {
                    if (!checkedPackages.contains(item.packageName)) {
                        checkedPackages.add(item.packageName);
                    }
                } else {
                    checkedPackages.remove(item.packageName);
                }
            }
        });
        ImageLoader.createRequest(MainApplication.getAppContext())
                .load(item.packageName)
                .into(holder.icon);
        holder.name.setText(item.label);
        // Restores the row's state from the item, because the recycled check box may still show
        // another item's state.
        holder.checkBox.setChecked(item.checked);

        return convertView;
    }

    final class ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
    }

    public static class AppItem {
        public String label;
        public String packageName;
        public boolean checked;

        public AppItem(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            // Every item starts unchecked, so checkedPackages and the items agree when the adapter
            // is created.
            checked = false;
        }
    }
}
