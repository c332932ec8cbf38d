/*
 * A checkable child row under an ExpandableHeaderCard, showing an image loaded from a URL, a label
 * and a three-state checkbox. Its checked flag starts true. bindData copies the flag to the
 * checkbox, and both a checkbox click and a row click change the flag and then call notifyParent,
 * so the header recomputes its combined state. setParent must have run before any click, because
 * notifyParent calls through parent with no null check.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

/**
 * 可折叠card
 */
public class ExpandableChildCard extends FlexibleItem<ExpandableChildCard.ChildViewHolder> implements FilterableItem, ChildCheckable {

    public String imageUrl;
    public String label;
    private ExpandableHeaderCard parent;
    /**
     * Starts true, which matches the header's initial all-checked state of 2.
     */
    private boolean checked = true;

    public ExpandableChildCard(String imageUrl, String label) {
        this.imageUrl = imageUrl;
        this.label = label;
    }

    /**
     * Does not notify the parent, so the header's setChildrenChecked can change every child
     * without recomputing its own state once per child.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void notifyParent() {
        // Throws if setParent has not yet been called.
        parent.updateCheckedState();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gj;
    }

    @Override
    public ChildViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindData(ItemAdapter adapter, final ChildViewHolder holder, int position, List payloads) {

        ImageLoader.createRequest(MainApplication.getAppContext())
                .load(imageUrl)
                .crossFade()
                .into(holder.icon);

        holder.label.setText(label);

        // checkbox states: 2 = checked, 0 = unchecked
        holder.checkBox.setTag(this);
        // Only 0 and 2 are ever set here; the partly checked value 1 belongs to the header.
        holder.checkBox.setCheckedState(checked ? 2 : 0);

        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int state) {
                // Reads the card from the tag set above, the card this holder was last bound to.
                ExpandableChildCard item = (ExpandableChildCard) checkBox.getTag();
                item.checked = state == 2;
                item.notifyParent();
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableChildCard item = (ExpandableChildCard) holder.checkBox.getTag();
                // Toggles the row: state 2 becomes 0, and any other state, including 1, becomes 2.
                // The flag is written directly, so the parent is notified only once, just below.
                if (holder.checkBox.getCheckedState() == 2) {
                    holder.checkBox.setCheckedState(0);
                    item.checked = false;
                } else {
                    holder.checkBox.setCheckedState(2);
                    item.checked = true;
                }
                item.notifyParent();
            }
        });

    }

    @Override
    public boolean filter(String filter) {
        // Always false, whatever the filter text.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two cards with the same URL and label are still different items.
        return this == o;
    }

    public class ChildViewHolder extends BaseViewHolder {

        ImageView icon;
        TextView label;
        ThreeStatesCheckBox checkBox;
        View rootView;

        public ChildViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            rootView = view;
            this.icon = (ImageView) view.findViewById(R.id.gh);
            this.label = (TextView) view.findViewById(R.id.y9);
            checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.a8c);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int pos, boolean isScrollingUp) {
            // Entry animation shared with the other cards, using the adapter's span count and a
            // factor of 0.2.
            AnimationHelper.animateIn(animators, itemView, adapter.getSpanCount(), 0.2f);
        }
    }

    @Override
    public ExpandableParent getParent() {
        return parent;
    }

    @Override
    public void setParent(ExpandableParent parent) {
        // The cast throws ClassCastException for any parent that is not an ExpandableHeaderCard.
        this.parent = (ExpandableHeaderCard) parent;
    }
}
