/*
 * One row in the missed-calls list. It holds a caller's name, number, time and photo, a count of
 * calls from that number on one day, and a selection flag. MissedCallsFragment builds these items,
 * links each to its MissedCallGroup and sets a click listener. bindHolder copies the fields into
 * the row views and installs click handlers. Selection is stored in the item rather than the
 * holder, so it survives rebinding, and the fragment's clear button reads isSelected to choose
 * what to delete. The getters return "" in place of null.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MissedCallItem extends FlexibleItem<MissedCallItem.ItemViewHolder> {

    /**
     * This back reference is set by the fragment. Deletion uses it to find the day's timestamp and
     * to remove the item from its group.
     */
    private MissedCallGroup group;
    private String name;
    private String number;
    private String time;
    private String photoUrl;
    /**
     * The count starts at 1 for the log entry that created the item. The fragment increments it
     * for each later entry with a matching number on the same day.
     */
    private int count = 1;
    private boolean selected;
    /**
     * When false, tapping anywhere on the row only toggles selection and never reaches the
     * listener.
     */
    private boolean clickable = true;
    /**
     * This may be null, in which case a tap on the row body does nothing.
     */
    private ItemClickListener listener;

//-------------
// ITEM METHODS
//-------------

    @Override
    public ItemViewHolder createViewHolder(ItemAdapter itemAdapter,
            LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ItemViewHolder(layoutInflater.inflate(getLayoutRes(), viewGroup,
                false), itemAdapter);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public void setTime(String t) {
        time = t;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public void incrementCount() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl == null ? "" : photoUrl;
    }

    public void disableClick() {
        clickable = false;
    }

    public MissedCallGroup getGroup() {
        return group;
    }

    public void setGroup(MissedCallGroup group) {
        this.group = group;
    }

    @Override
    public void bindHolder(final ItemAdapter adapter, final MissedCallItem.ItemViewHolder holder,
            int position, List list) {

        // In clickable mode, taps on rowLayout toggle selection, while taps on the rest of
        // itemView go to the listener.
        if (clickable) {    //选择与跳转
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is flipped and the check image swapped in place, with no adapter
                    // rebind.
                    if (selected) {
                        selected = false;
                        holder.checkView.setImageResource(R.drawable.gf);
                    } else {
                        selected = true;
                        holder.checkView.setImageResource(R.drawable.ge);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The item passes itself, so the receiver gets the same instance the
                        // listener was attached to.
                        listener.onItemClick(adapter, MissedCallItem.this);
                    }
                }
            });
        } else {    //仅支持选择
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selected) {
                        selected = false;
                        holder.checkView.setImageResource(R.drawable.gf);
                    } else {
                        selected = true;
                        holder.checkView.setImageResource(R.drawable.ge);
                    }
                }
            });
        }

        // This uses the raw field, not getName, so a null name is passed through to the view.
        holder.nameView.setText(name);
        // numberView shows the call time, not the number; an empty or null time shows a blank.
        if (TextUtils.isEmpty(time)) {
            holder.numberView.setText("");
        } else {
            holder.numberView.setText(time);
        }

        // The check image is reapplied from the field on every bind, because a recycled holder may
        // still show another item's state.
        if (selected) {
            holder.checkView.setImageResource(R.drawable.ge);
        } else {
            holder.checkView.setImageResource(R.drawable.gf);
        }

        // Repeats are shown only for more than one call. For example, three calls format 3 into
        // the string resource, while a single call leaves the view blank.
        if (count > 1) {
            holder.countView.setText(MainApplication.getAppContext()
                    .getString(R.string.sk, count));
        } else {
            holder.countView.setText("");
        }

        // The raw photoUrl is passed here, so it may be null, unlike the value from getPhotoUrl.
        CallAssistantUtils.loadContactPhoto(holder.avatarView, photoUrl);
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality keeps two rows for the same number distinct. Removal from both the
        // group and the adapter matches this exact instance; hashCode is left as Object's, which
        // agrees with this.
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dn;
    }

//--------------
// VIEW HOLDERS
//--------------

    class ItemViewHolder extends BaseHeaderHolder {
        AppCompatImageView avatarView;
        AppCompatImageView checkView;
        ViewGroup rowLayout;
        TextView nameView;
        TextView numberView;
        TextView countView;

        public ItemViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);

            avatarView = (AppCompatImageView) view.findViewById(R.id.a02);
            checkView = (AppCompatImageView) view.findViewById(R.id.a08);
            rowLayout = (ViewGroup) view.findViewById(R.id.a07);
            nameView = (TextView) view.findViewById(R.id.a03);
            numberView = (TextView) view.findViewById(R.id.a05);
            countView = (TextView) view.findViewById(R.id.a06);
        }

        @Override
        public float getActivationElevation() {
            // Activation elevation is 4 dp, converted to pixels.
            return SystemUtils.dpToPx(4);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            //Disable default animations
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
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

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }
    }

    /**
     * This receives the adapter that bound the row and the tapped item, so the callee can remove
     * the row from that adapter.
     */
    public interface ItemClickListener {
        void onItemClick(ItemAdapter adapter, MissedCallItem item);
    }

}
