/*
 * Binds a list of BlockedNumber entries to rows in one of two modes chosen at construction. In
 * selection mode the check icon is hidden, and a row click reports the entry's name, number and
 * photo URI to the registered listener. In the other mode a row click toggles the entry's selected
 * flag and swaps the check icon. getItems returns a new list holding the same entry objects, so
 * callers see the flags the user toggled.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.BlockedNumberStore.BlockedNumber;

import java.util.ArrayList;
import java.util.List;

public class BlockedNumberAdapter extends RecyclerView.Adapter<BlockedNumberAdapter.ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(final String name, final String number, final String photoUri);
    }

    /**
     * Owned by the adapter: setItems copies entries into it rather than keeping the caller's list.
     */
    private List<BlockedNumber> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private boolean selectionMode;

    public BlockedNumberAdapter(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Replaces all entries and redraws every row; passing an empty list empties the view.
     */
    public void setItems(List<BlockedNumber> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemClickListener(final OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The returned list is a new one, so callers cannot change the adapter's list, but its entries
     * are the same objects whose selected flags the rows toggle.
     */
    public List<BlockedNumber> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dn, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final BlockedNumber blockedNumber = items.get(position);
        // An entry without a name shows its number as the title and hides the subtitle.
        if (TextUtils.isEmpty(blockedNumber.name)) {
            holder.titleView.setText(blockedNumber.number);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(blockedNumber.name);
            holder.subtitleView.setText(blockedNumber.number);
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        if (selectionMode) {
            holder.iconView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before a listener is set are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(blockedNumber.name, blockedNumber.number, blockedNumber.photoUri);
                    }
                }
            });
        } else {
            // The icon is set from the flag on every bind, so a recycled holder does not keep the
            // previous row's icon.
            if (blockedNumber.selected.equals(true)) {
                holder.iconView.setImageResource(R.drawable.ge);
            } else {
                holder.iconView.setImageResource(R.drawable.gf);
            }

            // Toggles the flag on the entry object itself and updates the icon in place without
            // notifying the adapter.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blockedNumber.selected.equals(true)) {
                        blockedNumber.selected = false;
                        holder.iconView.setImageResource(R.drawable.gf);
                    } else {
                        blockedNumber.selected = true;
                        holder.iconView.setImageResource(R.drawable.ge);
                    }
                }
            });
        }

        // The photo is loaded through BlockedNumberStore in both modes.
        BlockedNumberStore.loadContactPhoto(holder.badgeView, blockedNumber.photoUri);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView badgeView;
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.a03);
            subtitleView = (TextView) itemView.findViewById(R.id.a05);
            iconView = (ImageView) itemView.findViewById(R.id.a08);
            badgeView = (ImageView) itemView.findViewById(R.id.a02);

            // Done once per holder: two child views of the row layout are hidden, and the
            // subtitle's margins are reset to zero.
            itemView.findViewById(R.id.a04).setVisibility(View.GONE);
            itemView.findViewById(R.id.a06).setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            subtitleView.setLayoutParams(lp);
        }
    }
}
