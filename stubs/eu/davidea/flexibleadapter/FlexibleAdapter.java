// Stand-in for FlexibleAdapter's adapter class (the served release needs androidx): a list adapter over rows that make and bind their own views, with swiping rows away.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over AbstractFlexibleItem rows, each of which makes and binds its own view. Rows
 * marked swipeable can be swiped sideways once swiping is on; the swipe listener is then told the
 * position and the direction, and removes the row itself.
 */
public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told about swipes. */
    public interface OnItemSwipeListener {
        /** The swipe or drag state of a row changed. */
        void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);

        /** A row was swiped away in the given direction. */
        void onItemSwipe(int position, int direction);
    }

    private final List<T> items = new ArrayList<>();
    private final List<OnItemSwipeListener> swipeListeners = new ArrayList<>();
    private boolean notifyChanges;
    private boolean swipeEnabled;
    private boolean animateOnScrolling;
    private boolean animateOnReverseScrolling;
    private int lastBoundPosition = -1;
    private ItemTouchHelper touchHelper;
    private RecyclerView recyclerView;

    public FlexibleAdapter(List<T> items, Object listeners) {
        if (items != null) {
            this.items.addAll(items);
        }
        if (listeners instanceof OnItemSwipeListener) {
            swipeListeners.add((OnItemSwipeListener) listeners);
        }
    }

    /** Replaces all rows; null empties the list. */
    public void updateDataSet(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Removes the row at a position. */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            if (notifyChanges) {
                notifyItemRemoved(position);
            }
        }
    }

    /** Adds a swipe listener. */
    public void addListener(OnItemSwipeListener listener) {
        swipeListeners.add(listener);
    }

    /**
     * Sets whether single changes are announced to the list as they happen. A descriptive name:
     * which of the library's setters the app's one call stands for is not known.
     */
    public FlexibleAdapter<T> setNotifyChanges(boolean notifyChanges) {
        this.notifyChanges = notifyChanges;
        return this;
    }

    /** The row at a position, or null. */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Whether there are no rows. */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Turns swiping on or off. */
    public FlexibleAdapter<T> setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        return this;
    }

    /** Animates rows as they scroll in. */
    public FlexibleAdapter<T> setAnimationOnScrolling(boolean enabled) {
        animateOnScrolling = enabled;
        return this;
    }

    /** Animates rows also when scrolling back. */
    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean enabled) {
        animateOnReverseScrolling = enabled;
        return this;
    }

    /**
     * Applies the settings to the list the adapter is attached to. A descriptive name: which of
     * the library's calls the app's one call stands for is not known.
     */
    public FlexibleAdapter<T> applySettings() {
        if (recyclerView != null) {
            attachTouchHelper(recyclerView);
        }
        return this;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        attachTouchHelper(recyclerView);
    }

    private void attachTouchHelper(RecyclerView recyclerView) {
        if (!swipeEnabled || touchHelper != null) {
            return;
        }
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                T item = getItem(holder.getAdapterPosition());
                int swipe = swipeEnabled && item != null && item.isSwipeable()
                        ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                return makeMovementFlags(0, swipe);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                for (OnItemSwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onActionStateChanged(holder, actionState);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                for (OnItemSwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onItemSwipe(position, direction);
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : items) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No row has view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        items.get(position).bindViewHolder(this, holder, position, payloads);
        // Rows fade in as they are bound: scrolling forward, and back too when that is on.
        boolean forward = position >= lastBoundPosition;
        lastBoundPosition = position;
        if (animateOnScrolling && (forward || animateOnReverseScrolling)) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
