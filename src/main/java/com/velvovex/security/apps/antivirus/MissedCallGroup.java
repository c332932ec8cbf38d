/*
 * A date header in the missed-calls list that owns the items for one calendar day. At construction
 * it formats its timestamp with the default-locale short date format. That text is both the label
 * shown on screen and the identity used by equals and hashCode. MissedCallsFragment assigns log
 * entries to groups by formatting each entry's date the same way and comparing the strings. Items
 * are added and removed through the group while the adapter shows them as sub items. A group
 * starts expanded, and its header row consumes every touch.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MissedCallGroup extends FlexibleItem<MissedCallGroup.HeaderViewHolder> implements ExpandableItem, ExpandableParent  {

    /**
     * This starts true, so a day's calls are visible as soon as the data set is shown.
     */
    private boolean expanded;
    private List<MissedCallItem> items;
    private String dateText;
    /**
     * This is the time of the log entry that created the group. The fragment passes it as the day
     * when deleting call logs.
     */
    private long timestamp;

    public MissedCallGroup(long date) {
        super();
        this.expanded = true;
        this.items = new ArrayList<>();
        this.timestamp = date;
        this.dateText = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(date));
    }

    public void addItem(MissedCallItem item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public void removeItem(MissedCallItem item) {
        // MissedCallItem.equals is identity, so only this exact instance is removed, even if
        // another item has the same number.
        items.remove(item);
    }

    public String getDateText() {
        return dateText == null ? "" : dateText;
    }

    public long getTimestamp() {
        return timestamp;
    }
//-------------
// ITEM METHODS
//-------------

    @Override
    public MissedCallGroup.HeaderViewHolder createViewHolder(ItemAdapter itemAdapter,
            LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the inflated row itself.
        return new MissedCallGroup.HeaderViewHolder(layoutInflater.inflate(getLayoutRes(),
                viewGroup, false), itemAdapter);
    }

    @Override
    public void bindHolder(ItemAdapter itemAdapter, MissedCallGroup.HeaderViewHolder holder, int position, List payloads) {
        holder.dateView.setText(dateText);
        // Because the listener returns true for every event, the row's own click and expand
        // handling never sees a tap.
        holder.rowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;        // swallow touches on the header row
            }
        });
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.h0;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<MissedCallItem> getSubItems() {
        // This returns the live list, not a copy. The fragment's clear loop walks it by index in
        // reverse while removing entries through removeItem.
        return this.items;
    }

    @Override
    public boolean equals(Object o) {
        // Two groups are equal whenever their formatted dates match, whatever their timestamps.
        // For example, groups built from 09:00 and 21:00 on the same day are equal.
        return o instanceof MissedCallGroup && dateText.equals(((MissedCallGroup) o).dateText);
    }

    @Override
    public int hashCode() {
        return dateText.hashCode();
    }

//--------------
// VIEW HOLDERS
//--------------

    class HeaderViewHolder extends BaseHeaderHolder {

        View rowView;
        TextView dateView;

        public HeaderViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter, true);

            rowView = view.findViewById(R.id.a7b);
            dateView = (TextView) view.findViewById(R.id.a9u);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            //Disable default animations
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
            // After the base handling, the row is rebound with payload true only if the adapter
            // now reports the position as expanded; collapseView mirrors this for the collapsed
            // state.
            if (adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
            if (!adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }
    }

}
