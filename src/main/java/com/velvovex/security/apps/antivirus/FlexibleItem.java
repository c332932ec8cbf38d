package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * An item of an ItemAdapter's list. It makes and fills its own view holder. Items name these
 * steps in several ways (createViewHolder or onCreateViewHolder, bindViewHolder, onBindViewHolder,
 * bindHolder or bindData, getLayoutId or getLayoutRes); each has an empty default here, so an item
 * overrides the ones it uses and the adapter calls them all.
 *
 * @param <VH> the view holder the item makes
 */
public abstract class FlexibleItem<VH extends RecyclerView.ViewHolder> {
    private boolean enabled = true;
    private boolean hidden = false;
    private boolean selectable = true;
    private boolean selected = false;
    private boolean draggable = false;
    private boolean swipeable = false;
    private ExpandableParent parent;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // Whether the row may be dragged or swiped away; the adapter's own setting turns swiping on.

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    // The layout the item's view is made from; it also tells the view types apart.

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutRes() {
        return 0;
    }

    // Making the view holder

    public VH createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public VH createViewHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    // Filling it

    public void bindViewHolder(ItemAdapter adapter, VH holder, int position, List payloads) {
    }

    public void bindViewHolder(RecyclerAdapter adapter, VH holder, int position, List payloads) {
    }

    public void onBindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
    }

    public void onBindViewHolder(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
    }

    public void bindHolder(ItemAdapter adapter, VH holder, int position, List payloads) {
    }

    public void bindData(ItemAdapter adapter, VH holder, int position, List payloads) {
    }

    // Groups: an expandable item's state and sub items, a child's parent

    public boolean isExpanded() {
        return false;
    }

    public void setExpanded(boolean expanded) {
    }

    public int getExpansionLevel() {
        return 0;
    }

    public int getLevel() {
        return getExpansionLevel();
    }

    public List getSubItems() {
        return null;
    }

    public ExpandableParent getParent() {
        return parent;
    }

    public void setParent(ExpandableParent parent) {
        this.parent = parent;
    }

    public ExpandableParent getParentItem() {
        return getParent();
    }

    public void setParentItem(ExpandableParent parent) {
        setParent(parent);
    }

    /**
     * Makes the holder through whichever of the item's methods makes one.
     */
    @SuppressWarnings("unchecked")
    RecyclerView.ViewHolder makeViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = null;
        if (adapter instanceof RecyclerAdapter) {
            holder = createViewHolder((RecyclerAdapter) adapter, inflater, parent);
            if (holder == null) {
                holder = onCreateViewHolder((RecyclerAdapter) adapter, inflater, parent);
            }
        }
        if (holder == null) {
            holder = createViewHolder(adapter, inflater, parent);
        }
        if (holder == null) {
            holder = onCreateViewHolder(adapter, inflater, parent);
        }
        if (holder == null) {
            throw new IllegalStateException(getClass().getName() + " makes no view holder");
        }
        return holder;
    }

    /**
     * Fills the holder through each of the item's binding methods.
     */
    @SuppressWarnings("unchecked")
    void fillViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        VH vh = (VH) holder;
        if (adapter instanceof RecyclerAdapter) {
            bindViewHolder((RecyclerAdapter) adapter, vh, position, payloads);
            onBindViewHolder((RecyclerAdapter) adapter, holder, position, payloads);
        }
        bindViewHolder(adapter, vh, position, payloads);
        onBindViewHolder(adapter, holder, position, payloads);
        bindHolder(adapter, vh, position, payloads);
        bindData(adapter, vh, position, payloads);
    }

    int layout() {
        return getLayoutId() != 0 ? getLayoutId() : getLayoutRes();
    }
}
