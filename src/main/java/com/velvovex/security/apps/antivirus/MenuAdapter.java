/*
 * Supplies ListView rows from a list of MenuItem2 entries. Each entry is either a clickable item
 * (icon, title, optional red dot, optional red title) or a plain divider. Rows are inflated from
 * two layouts and recycled per getItemViewType, and a ViewHolder tag caches an item row's child
 * views. The constructor keeps the caller's list reference rather than copying it, so flag changes
 * made on its MenuItem2 objects appear on the next redraw.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 负责提供ListView主界面菜单的每个Item内容的Adapter类
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;

    private List<MenuItem2> items;

    public MenuAdapter(Context context, List<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the reference. The caller still has to call notifyDataSetChanged for the ListView
     * to show the new list.
     */
    public void setItems(List<MenuItem2> items) {
        this.items = items;
    }

    public List<MenuItem2> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This value decides which recycled view ListView passes back as convertView, so an item
        // row never receives a divider view or the reverse.
        return items.get(position).getViewType();
    }

    public MenuItem2 getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only TYPE_ITEM rows respond to clicks; divider rows are disabled.
        return items.get(position).viewType == MenuItem2.TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The id is the feature constant the item was built with, not the row position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem2 item = items.get(position);
        switch (item.getViewType()) {
            case MenuItem2.TYPE_ITEM: {
                ViewHolder holder;
                // A new row is inflated once and tagged with a holder. A recycled row reuses that
                // holder and skips the findViewById lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.mb, null);
                    holder = new ViewHolder();
                    holder.iconView = (ImageView) convertView.findViewById(R.id.a1w);
                    holder.titleView = (TextView) convertView.findViewById(R.id.aqs);
                    holder.redDotView = (ImageView) convertView.findViewById(R.id.aqt);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The icon is recreated on every bind and set as the view's background, not as its
                // image source.
                VectorDrawableCompat drawable =
                        VectorDrawableCompat.create(context.getResources(), item.getIconRes(), null);
                holder.iconView.setBackgroundDrawable(drawable);

                int textRedColor = Color.parseColor("#f44336");
                int textBlackColor = Color.parseColor("#DE000000");
                holder.titleView.setTextColor(item.isTextRed() ? textRedColor : textBlackColor);
                holder.titleView.setText(item.getTitle());

                // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
                holder.redDotView.setVisibility(item.isRedDotVisible() ? View.VISIBLE : View.GONE);
                break;
            }
            case MenuItem2.TYPE_DIVIDER: {
                // Divider rows carry no data, so a recycled divider is returned unchanged.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.mc, null);
                }
                break;
            }
            default:

                break;
        }

        return convertView;
    }

    /**
     * Holds the child views of one item row and is stored as that row's tag.
     */
    final class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ImageView redDotView;
    }

    /**
     * Data for one row. Its viewType is fixed by the constructor used, and only the two flags can
     * change afterwards.
     */
    public static class MenuItem2 {
        public static final int TYPE_ITEM = 0;

        public static final int TYPE_DIVIDER = 1;

        public static final int TYPE_HEADER = 2;
        private int iconRes;

        public String title;
        private int id;
        private int viewType;
        private boolean redDotVisible;
        private boolean textRed;

        /**
         * The no-argument form makes a divider; every other field keeps its default.
         */
        public MenuItem2() {
            this.viewType = TYPE_DIVIDER;
        }

        /**
         * Makes a clickable item. redDotVisible and textRed can be changed later through their
         * setters.
         */
        public MenuItem2(int iconRes, String title, int id, boolean redDotVisible, boolean textRed) {
            this.iconRes = iconRes;
            this.title = title;
            this.id = id;
            this.viewType = TYPE_ITEM;
            this.redDotVisible = redDotVisible;
            this.textRed = textRed;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public int getViewType() {
            return viewType;
        }

        public int getId() {
            return id;
        }

        public void setRedDotVisible(boolean redDotVisible) {
            this.redDotVisible = redDotVisible;
        }

        public boolean isRedDotVisible() {
            return redDotVisible;
        }

        public void setTextRed(boolean textRed) {
            this.textRed = textRed;
        }

        public boolean isTextRed() {
            return textRed;
        }
    }
}
