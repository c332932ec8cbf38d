package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over eul rows, each of which makes and binds its own view. Rows marked swipeable
 * can be swiped sideways once swiping is on; the swipe listener is then told the position and the
 * direction, and removes the row itself.
 */
public class etx<T extends eul> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told about swipes. */
    public interface l {
        /** The swipe or drag state of a row changed. */
        void a(RecyclerView.ViewHolder viewHolder, int actionState);

        /** A row was swiped away in the given direction. */
        void a(int position, int direction);
    }

    private final List<T> items = new ArrayList<>();
    private final List<l> swipeListeners = new ArrayList<>();
    private boolean notifyChanges;
    private boolean swipeEnabled;
    private boolean animateOnScrolling;
    private boolean animateOnReverseScrolling;
    private int lastBoundPosition = -1;
    private ItemTouchHelper touchHelper;
    private RecyclerView recyclerView;

    public etx(List<T> items, Object listeners) {
        if (items != null) {
            this.items.addAll(items);
        }
        if (listeners instanceof l) {
            swipeListeners.add((l) listeners);
        }
    }

    /** Replaces all rows; null empties the list. */
    public void a(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Removes the row at a position. */
    public void a(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            if (notifyChanges) {
                notifyItemRemoved(position);
            }
        }
    }

    /** Adds a swipe listener. */
    public void b(l listener) {
        swipeListeners.add(listener);
    }

    /** Sets whether single changes are announced to the list as they happen. */
    public etx<T> g(boolean notifyChanges) {
        this.notifyChanges = notifyChanges;
        return this;
    }

    /** The row at a position, or null. */
    public T h(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Whether there are no rows. */
    public boolean l() {
        return items.isEmpty();
    }

    /** Turns swiping on or off. */
    public etx<T> s(boolean enabled) {
        swipeEnabled = enabled;
        return this;
    }

    /** Animates rows as they scroll in. */
    public etx<T> t(boolean enabled) {
        animateOnScrolling = enabled;
        return this;
    }

    /** Animates rows also when scrolling back. */
    public etx<T> j(boolean enabled) {
        animateOnReverseScrolling = enabled;
        return this;
    }

    /** Applies the settings to the list the adapter is attached to. */
    public etx<T> A() {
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
                T item = h(holder.getAdapterPosition());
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
                for (l listener : new ArrayList<>(swipeListeners)) {
                    listener.a(holder, actionState);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                for (l listener : new ArrayList<>(swipeListeners)) {
                    listener.a(position, direction);
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).a();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : items) {
            if (item.a() == viewType) {
                return item.b(this, LayoutInflater.from(parent.getContext()), parent);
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
        items.get(position).a(this, holder, position, payloads);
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
