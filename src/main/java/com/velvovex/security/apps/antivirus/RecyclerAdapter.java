package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * The ItemAdapter of the lists whose rows are removed by swiping: a swiped row goes to the
 * ClickListener's removeItem, and a row let go after a drag to onItemReleased.
 *
 * @param <T> the items
 */
public class RecyclerAdapter<T extends FlexibleItem> extends ItemAdapter<T> {

    public interface ClickListener {
        void removeItem(int position, int direction);

        void onItemReleased(RecyclerView.ViewHolder holder, int position);
    }

    public RecyclerAdapter(List<T> items) {
        super(items);
    }

    public RecyclerAdapter(List<T> items, Object listener) {
        super(items, listener);
        if (listener instanceof ClickListener) {
            setSwipeEnabled(true);
        }
    }

    @Override
    protected void onItemSwiped(int position, int direction) {
        if (listener instanceof ClickListener) {
            ((ClickListener) listener).removeItem(position, direction);
        } else {
            super.onItemSwiped(position, direction);
        }
    }

    @Override
    protected void onItemReleased(RecyclerView.ViewHolder holder, int position) {
        if (listener instanceof ClickListener) {
            ((ClickListener) listener).onItemReleased(holder, position);
        }
    }
}
