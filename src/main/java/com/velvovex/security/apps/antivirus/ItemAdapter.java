package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A RecyclerView adapter over FlexibleItems that make and fill their own rows. The list shows the
 * headers first, then the items, each expanded group followed by its sub items. Rows can be
 * selected, swiped away and animated as they appear; the animation settings are chained on the
 * adapter itself (getScrollAnimator().setAnimationEnabled(true).setAnimationDuration(375L)...).
 *
 * @param <T> the items
 */
public class ItemAdapter<T extends FlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told of clicks on rows: the row's position and the id of the clicked view.
     */
    public interface ClickListener {
        void onItemClick(int position, int viewId);

        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Told of rows swiped by the user.
     */
    public interface SwipeListener {
        void onActionStateChanged(RecyclerView.ViewHolder holder, int actionState);

        void onItemSwiped(int position, int direction);
    }

    private final List<T> headers = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    private final Set<Integer> selectedPositions = new HashSet<>();
    private final Map<Integer, T> itemsByViewType = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final Object listener;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;

    private boolean autoCollapse = false;
    private boolean selectionEnabled = true;
    private boolean swipeEnabled = false;
    private boolean animationEnabled = false;
    private boolean animateOnScrolling = false;
    private long animationDuration = 300L;
    private TimeInterpolator interpolator;
    private int lastAnimatedPosition = -1;

    public ItemAdapter(List<T> items) {
        this(items, null);
    }

    /**
     * @param listener a ClickListener, a SwipeListener or both, or null
     */
    public ItemAdapter(List<T> items, Object listener) {
        this.listener = listener;
        setItems(items);
    }

    // The list

    /**
     * Replaces the items (headers stay), showing the sub items of each expanded group.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        selectedPositions.clear();
        if (newItems != null) {
            for (T item : newItems) {
                items.add(item);
                if (item != null && item.isExpanded()) {
                    items.addAll(visibleSubItems(item));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void updateDataSet(List<T> newItems) {
        setItems(newItems);
    }

    public void updateItems(List<T> newItems) {
        setItems(newItems);
    }

    /**
     * The sub items of an expanded group, with theirs in turn.
     */
    @SuppressWarnings("unchecked")
    private List<T> visibleSubItems(T group) {
        List<T> result = new ArrayList<>();
        List sub = group.getSubItems();
        if (sub != null) {
            for (Object child : sub) {
                T item = (T) child;
                result.add(item);
                if (item.isExpanded()) {
                    result.addAll(visibleSubItems(item));
                }
            }
        }
        return result;
    }

    private List<T> all() {
        List<T> all = new ArrayList<>(headers);
        all.addAll(items);
        return all;
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public T getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return position < headers.size() ? headers.get(position) : items.get(position - headers.size());
    }

    public int getGlobalPositionOf(FlexibleItem item) {
        return all().indexOf(item);
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Adds a row above the items, which keeps its place when the items are replaced.
     */
    public void addHeader(T header) {
        headers.add(header);
        shiftSelection(headers.size() - 1, -1);
        notifyItemInserted(headers.size() - 1);
    }

    public void addHeaderItem(T header) {
        addHeader(header);
    }

    /**
     * Removes the row, and with a group its shown sub items.
     */
    public void removeItem(int position) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        int count = 1;
        if (item.isExpanded() && position >= headers.size()) {
            count += visibleSubItems(item).size();
        }
        for (int i = 0; i < count; i++) {
            if (position < headers.size()) {
                headers.remove(position);
            } else {
                items.remove(position - headers.size());
            }
        }
        shiftSelection(position, count);
        notifyItemRangeRemoved(position, count);
    }

    public void removeItemAt(int position) {
        removeItem(position);
    }

    /**
     * Removes every row, headers included, and the selection.
     */
    public void clear() {
        headers.clear();
        items.clear();
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the rows at the positions, the last first so that the others keep theirs.
     */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        for (int position : sorted) {
            removeItem(position);
        }
    }

    /**
     * Removes the item after the delay, posted even for 0 (as FlexibleAdapter does), so the caller
     * still finds the item at its position right after the call.
     *
     * @param permanent the item is not kept for undoing; nothing here keeps it either way
     */
    public void removeItemWithDelay(final T item, long delay, boolean permanent) {
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                int position = getGlobalPositionOf(item);
                if (position >= 0) {
                    removeItem(position);
                }
            }
        };
        handler.postDelayed(remove, delay);
    }

    private void shiftSelection(int position, int count) {
        Set<Integer> shifted = new HashSet<>();
        for (int selected : selectedPositions) {
            if (selected < position) {
                shifted.add(selected);
            } else if (selected >= position + count) {
                shifted.add(selected - count);
            }
        }
        selectedPositions.clear();
        selectedPositions.addAll(shifted);
    }

    /**
     * The group headers in the list.
     */
    public List<ExpandableParent> getHeaderItems() {
        List<ExpandableParent> parents = new ArrayList<>();
        for (T item : all()) {
            if (item instanceof ExpandableParent) {
                parents.add((ExpandableParent) item);
            }
        }
        return parents;
    }

    public List<ExpandableParent> getExpandableParents() {
        return getHeaderItems();
    }

    // Groups

    public boolean isExpanded(int position) {
        T item = getItem(position);
        return item != null && item.isExpanded();
    }

    public void setAutoCollapse(boolean autoCollapse) {
        this.autoCollapse = autoCollapse;
    }

    /**
     * Groups that are expanded show their sub items from the start.
     */
    public ItemAdapter<T> expandItemsAtStartUp() {
        return this;
    }

    /**
     * Shows the group's sub items below it; with auto collapse, other groups close first.
     */
    public void expand(int position) {
        T item = getItem(position);
        if (!(item instanceof ExpandableItem) || item.isExpanded() || position < headers.size()) {
            return;
        }
        if (autoCollapse) {
            for (int i = getItemCount() - 1; i >= headers.size(); i--) {
                if (i != position && isExpanded(i) && getItem(i).getLevel() == item.getLevel()) {
                    collapse(i);
                    if (i < position) {
                        position = getGlobalPositionOf(item);
                    }
                }
            }
        }
        item.setExpanded(true);
        List<T> sub = visibleSubItems(item);
        items.addAll(position - headers.size() + 1, sub);
        shiftSelection(position + 1, -sub.size());
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, sub.size());
    }

    public void collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof ExpandableItem) || !item.isExpanded() || position < headers.size()) {
            return;
        }
        int count = visibleSubItems(item).size();
        item.setExpanded(false);
        for (int i = 0; i < count; i++) {
            items.remove(position - headers.size() + 1);
        }
        shiftSelection(position + 1, count);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
    }

    // Selection

    public void setSelectable(boolean selectable) {
        selectionEnabled = selectable;
        if (!selectable) {
            selectedPositions.clear();
        }
    }

    boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public boolean isItemSelected(int position) {
        return selectedPositions.contains(position);
    }

    public boolean isSelected(int position) {
        return isItemSelected(position);
    }

    public void setItemSelected(int position, boolean selected) {
        if (selected) {
            selectedPositions.add(position);
        } else {
            selectedPositions.remove(position);
        }
        T item = getItem(position);
        if (item != null) {
            item.setSelected(selected);
        }
        notifyItemChanged(position);
    }

    void performItemClick(int position, int viewId) {
        if (listener instanceof ClickListener) {
            ((ClickListener) listener).onItemClick(position, viewId);
        }
    }

    // Swiping

    /**
     * Lets the user swipe rows sideways; the SwipeListener is told of each swiped row.
     */
    public ItemAdapter<T> setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (recyclerView != null) {
            attachTouchHelper();
        }
        return this;
    }

    private void attachTouchHelper() {
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        if (!swipeEnabled) {
            return;
        }
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (listener instanceof SwipeListener) {
                    ((SwipeListener) listener).onActionStateChanged(holder, actionState);
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView rv, RecyclerView.ViewHolder holder) {
                T item = getItem(holder.getAdapterPosition());
                return item != null && item.isSwipeable() ? super.getSwipeDirs(rv, holder) : 0;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                onItemSwiped(holder.getAdapterPosition(), direction);
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                onItemReleased(holder, holder.getAdapterPosition());
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * A row was swiped away: the SwipeListener decides what follows.
     */
    protected void onItemSwiped(int position, int direction) {
        if (listener instanceof SwipeListener) {
            ((SwipeListener) listener).onItemSwiped(position, direction);
        }
    }

    /**
     * The user let go of a row.
     */
    protected void onItemReleased(RecyclerView.ViewHolder holder, int position) {
    }

    // Animation of rows as they appear. The setters return the adapter, so they chain.

    public ItemAdapter<T> getScrollAnimator() {
        return this;
    }

    public ItemAdapter<T> getAnimationSettings() {
        return this;
    }

    public ItemAdapter<T> getConfig() {
        return this;
    }

    public ItemAdapter<T> getAnimation() {
        return this;
    }

    public ItemAdapter<T> getAnimator() {
        return this;
    }

    public ItemAdapter<T> getAnimationConfig() {
        return this;
    }

    public ItemAdapter<T> getItemAnimator() {
        return this;
    }

    public ItemAdapter<T> setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        return this;
    }

    public ItemAdapter<T> setAnimateEnabled(boolean enabled) {
        return setAnimationEnabled(enabled);
    }

    public ItemAdapter<T> setAnimated(boolean enabled) {
        return setAnimationEnabled(enabled);
    }

    public ItemAdapter<T> setAnimateAdd(boolean enabled) {
        return setAnimationEnabled(enabled);
    }

    /**
     * Rows animate each time they scroll into view, not only when first shown.
     */
    public ItemAdapter<T> setAnimationOnScrolling(boolean enabled) {
        animateOnScrolling = enabled;
        if (enabled) {
            animationEnabled = true;
        }
        return this;
    }

    public ItemAdapter<T> setAnimationDuration(long duration) {
        animationDuration = duration;
        return this;
    }

    public ItemAdapter<T> setDuration(long duration) {
        return setAnimationDuration(duration);
    }

    public ItemAdapter<T> setItemAnimationDuration(long duration) {
        return setAnimationDuration(duration);
    }

    public ItemAdapter<T> setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ItemAdapter<T> setAnimationInterpolator(TimeInterpolator interpolator) {
        return setInterpolator(interpolator);
    }

    private void animate(RecyclerView.ViewHolder holder, int position) {
        if (!animationEnabled || !(holder instanceof BaseViewHolder)) {
            return;
        }
        if (!animateOnScrolling && position <= lastAnimatedPosition) {
            return;
        }
        boolean forward = position > lastAnimatedPosition;
        lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        List<Animator> animators = new ArrayList<>();
        ((BaseViewHolder) holder).collectAnimators(animators, position, forward);
        if (animators.isEmpty()) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(animationDuration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.start();
    }

    // RecyclerView

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getSpanCount() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        attachTouchHelper();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        this.recyclerView = null;
    }

    /**
     * Rows of one layout share a view type; items without a layout get one per class.
     */
    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        int type = item.layout();
        if (type == 0) {
            type = item.getClass().getName().hashCode();
        }
        itemsByViewType.put(type, item);
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = itemsByViewType.get(viewType);
        return item.makeViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = getItem(position);
        holder.itemView.setEnabled(item.isEnabled());
        holder.itemView.setActivated(isItemSelected(position));
        item.fillViewHolder(this, holder, position, payloads);
        animate(holder, position);
    }
}
