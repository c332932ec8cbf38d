/*
 * Feeds a RecyclerView from a list of DonePageListItem cards, where each item is both the data and
 * the factory for its own view holder. getItemViewType uses the item's layout id as the view type
 * and records the first item seen for each id in holderFactories. onCreateViewHolder then looks
 * that item up by type to build the holder, and onBindViewHolder resets the holder before the item
 * binds it. The removal methods change the list and send the matching notification together.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter {


	private static final String LOG_TAG = "DONE_PAGE_LIST_ADAPTER";
	private Context context;
	/**
	 * Maps a layout id to the first item that reported it. It is filled lazily by getItemViewType,
	 * so a type only gets a factory after some position of that type has been queried.
	 */
	private SparseArray<DonePageListItem<? extends RecyclerView.ViewHolder>> holderFactories = new SparseArray<>();
	private List<DonePageListItem<? extends RecyclerView.ViewHolder>> cards = new ArrayList<>();

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCardHolder((BaseDonePageHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return createCardHolder(parent, type);
	}

	/**
	 * Copies the given items into this adapter's own list, so removals here leave the caller's
	 * list unchanged.
	 */
	public CardListAdapter(Context context, List<DonePageListItem<BaseDonePageHolder>> items) {
		this.context = context;
        cards.addAll(items);
	}

	public BaseDonePageHolder createCardHolder(ViewGroup parent, int type) {
		DonePageListItem item = holderFactories.get(type);
		// Type 0, which is returned for null items, and any id never registered get an empty
		// PlaceholderHolder instead of an item-built holder.
		return null == item ? new PlaceholderHolder() : item.createViewHolder(context, this, parent);
	}

	public void bindCardHolder(BaseDonePageHolder holder, int position) {
		DonePageListItem item = cards.get(position);
		if (null != item) {
			// The holder may be recycled from another card, so it is reset before this item binds
			// into it.
			holder.reset();
			 item.bindViewHolder(context, this, holder, position);
		}
	}

	@Override
    public int getItemViewType(int position) {
        DonePageListItem item = cards.get(position);
        if (null == item) {
            return 0;
        }
        if (holderFactories.indexOfKey(item.getLayoutId()) < 0) {
            holderFactories.put(item.getLayoutId(), item);
        }
        return item.getLayoutId();
    }

	@Override
	public int getItemCount() {
		return cards.size();
	}

	/**
	 * remove invalid cards
	 */
	public void removeInvalidCards() {
		// Example: with [A, B, C] and B invalid, B is removed at i = 1 and C shifts to index 1.
		// i-- then makes the next pass check index 1 again.
		for (int i = 0; i < cards.size(); i++) {
			DonePageListItem item = cards.get(i);
			if (!item.isValid()) {
				cards.remove(i);
				notifyItemRemoved(i);
				Logger2.log(LOG_TAG, "checkeToRemoveInvalidCard(), itemName = " + item.getName());
				// the next card has moved into this index
				i--;
			}
		}
	}

	public void removeCard(DonePageListItem<? extends RecyclerView.ViewHolder> item) {
		int index = cards.indexOf(item);
		if (index >= 0 && index < cards.size()) {
			cards.remove(index);
			notifyItemRemoved(index);
		}

        // onShown runs on the item even when it was not in the list.
        item.onShown();
    }

	public void notifyCardChanged(DonePageListItem<? extends RecyclerView.ViewHolder> item) {
		int index = cards.indexOf(item);
		if (index >= 0 && index < cards.size()) {
			notifyItemChanged(index);
		}
	}

	public void clearCards() {
		// Each card gets onShown before the list is emptied.
		for (DonePageListItem<? extends RecyclerView.ViewHolder> item : cards) {
			item.onShown();
		}

		cards.clear();
	}

    /**
     * Holder for view types without a factory: it wraps a blank View in the adapter's context and
     * has nothing to reset.
     */
    class PlaceholderHolder extends BaseDonePageHolder {

        PlaceholderHolder() {
            super(new View(context));
        }

        @Override public void reset() {
        }
    }
}
