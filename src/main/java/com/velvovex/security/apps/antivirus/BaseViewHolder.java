package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * The view holder of an ItemAdapter's items. A click on the row goes to the adapter's
 * ClickListener and, for a selectable item, toggles its selection. While the adapter animates,
 * the holder adds the animators its row appears with.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final ItemAdapter adapter;

    /**
     * @param adapter the adapter that shows the row, or null for a row that handles its own clicks
     */
    public BaseViewHolder(View itemView, ItemAdapter adapter) {
        this(itemView, adapter, false);
    }

    /**
     * @param stickyHeader whether the row heads a section; it is laid out like any other row
     */
    public BaseViewHolder(View itemView, ItemAdapter adapter, boolean stickyHeader) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter.isSelectionEnabled() && adapter.getItem(position).isSelectable()) {
            if (adapter.isItemSelected(position)) {
                onItemDeselected(position);
            } else {
                onItemSelected(position);
            }
        }
        adapter.performItemClick(position, view.getId());
    }

    protected void onItemSelected(int position) {
        adapter.setItemSelected(position, true);
    }

    protected void onItemDeselected(int position) {
        adapter.setItemSelected(position, false);
    }

    /**
     * The elevation the row takes while it is dragged or swiped.
     */
    public float getActivationElevation() {
        return 0f;
    }

    // The animators the row appears with; each name has an empty default.

    public void addAnimators(List<Animator> animators, int position, boolean isForward) {
    }

    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }

    public void setAnimators(List<Animator> animators, int position, boolean isForward) {
    }

    public void prepareAnimation(List<Animator> animators, int position, boolean isForward) {
    }

    void collectAnimators(List<Animator> animators, int position, boolean isForward) {
        addAnimators(animators, position, isForward);
        prepareAnimation(animators, position, isForward);
        scrollAnimators(animators, position, isForward);
        setAnimators(animators, position, isForward);
    }
}
