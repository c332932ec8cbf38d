/*
 * Backs the picker's ListView with one row per app, each with an icon, a name and a checkbox. Each
 * PickerItem keeps its own checked flag, and selectedPackages gathers the package names of checked
 * rows. The checkbox listener updates both together, so they agree. Rows are recycled through a
 * view holder stored in the view's tag.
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

public class AppPickerAdapter extends BaseAdapter {
    private Context context;
    private List<PickerItem> items;
    /**
     * Holds each checked package once, in the order it was checked.
     */
    private ArrayList<String> selectedPackages;

    public static class PickerItem {
        public String name;
        public String packageName;
        public boolean checked;

        public PickerItem(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
            checked = false;
        }
    }

    public AppPickerAdapter(Context context, List<PickerItem> items) {
        this.context = context;
        this.items = items;
        this.selectedPackages = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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

    public ArrayList<String> getSelectedPackages() {
        // Returns the live list, not a copy, so later checks change what the caller holds.
        return selectedPackages;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PickerViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.k_, null);
            holder = new PickerViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.gh);
            holder.nameView = (TextView) view.findViewById(R.id.y9);
            holder.checkBox = (CheckBox) view.findViewById(R.id.y_);
            view.setTag(holder);
        } else {
            holder = (PickerViewHolder) view.getTag();
        }
        final PickerItem item = items.get(position);
        // The listener is replaced before setChecked runs below, so that call fires this item's
        // listener with its own saved state rather than changing the item that used this recycled
        // row before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item.checked = isChecked;
                // Unchecking removes the package, and removing one not in the list does nothing;
                // checking adds it only if absent, so the list has no duplicates.
                if (!isChecked) {
                    selectedPackages.remove(item.packageName);
                } else if (!selectedPackages.contains(item.packageName)) {
                    selectedPackages.add(item.packageName);
                }
            }
        });
        ImageLoader.createRequest(MainApplication.getAppContext())
                .load(item.packageName)
                .into(holder.icon);
        holder.nameView.setText(item.name);
        holder.checkBox.setChecked(item.checked);
        return view;
    }

    final class PickerViewHolder {
        ImageView icon;
        TextView nameView;
        CheckBox checkBox;

        private PickerViewHolder() {
        }
    }
}
