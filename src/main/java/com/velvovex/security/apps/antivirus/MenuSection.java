/*
 * Holds one menu section: a title string resource, a visibility flag that AntivirusAdapter reads
 * for the header, and an ordered list of rows. Rows are added as ListItem objects or as
 * ListItemDelegate objects wrapped into ListItems. getItems returns only the rows whose isVisible
 * is true at call time, or null when there are none.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MenuSection {
    @StringRes
    private int titleRes;
    /**
     * True through the one-argument constructor; AntivirusAdapter uses it only for the header, and
     * rows still appear when it is false.
     */
    private boolean visible;
    private List<ListItem<? extends RecyclerView.ViewHolder>> items = new ArrayList<>();

    public MenuSection(@StringRes int titleRes) {
        this(titleRes, true);
    }

    public MenuSection(@StringRes int titleRes, boolean visible) {
        this.titleRes = titleRes;
        this.visible = visible;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isVisible() {
        return visible;
    }

    public void addItem(ListItem item) {
        // Null is ignored; the same item added twice appears twice.
        if (item != null) items.add(item);
    }

    /**
     * A settings row written against ListItemDelegate joins the section as a ListItem; its
     * holders get the section's ViewHolderContext.
     */
    public void addItem(final ListItemDelegate delegate) {
        // A null delegate adds nothing.
        if (delegate == null) {
            return;
        }
        // A new ViewHolderContext for each added delegate, shared by every holder this wrapper
        // creates and binds.
        final ViewHolderContext viewHolderContext = new ViewHolderContext();
        addItem(new ListItem() {
            @Override
            public int getLayoutId() {
                return delegate.getLayoutId();
            }

            @Override
            public boolean isVisible() {
                // Shown only when the delegate is both visible and enabled.
                return delegate.isVisible() && delegate.isEnabled();
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
                return delegate.createViewHolder(context, viewHolderContext, parent);
            }

            @Override
            public void bindViewHolder(Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                delegate.bindViewHolder(context, viewHolderContext, holder, position);
            }

            @Override
            public void release() {
                delegate.release();
            }
        });
    }

    public List<ListItem<? extends RecyclerView.ViewHolder>> getItems() {
        List<ListItem<? extends RecyclerView.ViewHolder>> visibleItems = new ArrayList<>();
        // Visibility is checked on each call, so the result follows the rows' current state;
        // AntivirusAdapter calls it once, when it builds its rows.
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (item.isVisible()) {
                visibleItems.add(item);
            }
        }
        // Null rather than an empty list; AntivirusAdapter skips a null section entirely, header
        // included.
        return visibleItems.size() > 0 ? visibleItems : null;
    }
}
