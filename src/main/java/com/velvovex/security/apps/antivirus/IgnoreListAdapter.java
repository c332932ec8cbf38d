/*
 * Lists the apps the user has chosen to ignore, one swipeable row per app showing its label and
 * icon. removeItem reads the row's package name, drops that package from SecurityProvider's
 * ignored set using the stored context, and then lets the base ItemAdapter remove the row.
 * removeItem and clear both act on the list reference given to the constructor.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows are IgnoreAppItem instances, and removeItem casts to that type.
 */
public class IgnoreListAdapter extends ItemAdapter<FlexibleItem> {
    private List<FlexibleItem> items;
    private Context context;


    public IgnoreListAdapter(@Nullable List<FlexibleItem> items, Context context) {
        super(items);
        this.context = context;
        this.items = items;
    }


    public IgnoreListAdapter(@Nullable List<FlexibleItem> items, @Nullable Object listeners, Context context) {
        super(items, listeners);
        this.context = context;
        this.items = items;
    }


    @Override
    public void removeItem(@ValueRange(from = 0L) int position) {
        // The item is read before super.removeItem removes it, so the package taken off the ignore
        // set belongs to the swiped row.
        IgnoreAppItem item = (IgnoreAppItem) items.get(position);
        SecurityProvider.removeIgnoredApp(context, item.packageName);
        super.removeItem(position);
    }

    public void clear() {
        items.clear();
    }

    /**
     * One ignored app, holding the label shown and the package name used for removal and for
     * loading the icon.
     */
    public static class IgnoreAppItem extends FlexibleItem<IgnoreAppViewHolder> {

        public String appLabel;
        public String packageName;

        public IgnoreAppItem(String appLabel, String packageName) {
            this.appLabel = appLabel;
            this.packageName = packageName;
            setEnabled(true);
            // Swipeable so that a swipe reaches the activity's onItemSwiped, which calls
            // removeItem.
            setSwipeable(true);
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses only appLabel, so two items with the same label but different packages
            // compare equal.
            return o instanceof IgnoreAppItem && ((IgnoreAppItem) o).appLabel.equals(this.appLabel);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.lz;
        }

        @Override
        public IgnoreAppViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new IgnoreAppViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter adapter, IgnoreAppViewHolder holder, int position, List payloads) {
            holder.labelView.setText(appLabel);
            // The icon request is keyed by the package name and uses the application context, not
            // the adapter's stored context.
            ImageLoader.createRequest(MainApplication.getAppContext()).load(packageName).applyDefaults().into(holder.iconView);
        }
    }


    public static class IgnoreAppViewHolder extends BaseViewHolder {

        ImageView iconView;
        TextView labelView;

        public IgnoreAppViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter, true);
            iconView = (ImageView) view.findViewById(R.id.ape);
            labelView = (TextView) view.findViewById(R.id.apf);
        }
    }

}
