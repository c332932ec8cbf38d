/*
 * List item that hosts one caller-supplied View inside a RecyclerView row. onCreateViewHolder
 * inflates the item layout into a ContentViewHolder that finds the container. onBindViewHolder
 * then moves the stored view into that container, or hides the container when no view was given.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CustomViewItem extends BaseFlexibleItem {
    private View content;

    @Override
    public void onBindViewHolder(RecyclerAdapter recyclerAdapter, RecyclerView.ViewHolder holder, int position, List list) {
        // The cast assumes the holder came from this item's onCreateViewHolder; any other holder
        // type throws ClassCastException.
        this.bindHolder(recyclerAdapter, (ContentViewHolder) holder, position, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(RecyclerAdapter recyclerAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return this.createHolder(recyclerAdapter, layoutInflater, viewGroup);
    }

    public CustomViewItem(View content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality, so two items wrapping the same view still count as different items.
        return this == o;
    }

    @Override
    public int getLayoutId() {
        return R.layout.eo;
    }

    public CustomViewItem.ContentViewHolder createHolder(RecyclerAdapter recyclerAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new CustomViewItem.ContentViewHolder(layoutInflater.inflate(this.getLayoutId(), viewGroup, false), recyclerAdapter);
    }

    public void bindHolder(RecyclerAdapter recyclerAdapter, CustomViewItem.ContentViewHolder contentViewHolder, int position, List list) {
        if (this.content != null) {
            // Cleared first so a recycled holder never keeps a view from an earlier bind.
            contentViewHolder.container.removeAllViews();
            // A view can have only one parent and addView throws IllegalStateException otherwise,
            // so the old parent is emptied, which also removes that parent's other children.
            if (this.content.getParent() != null) {
                ((ViewGroup) this.content.getParent()).removeAllViews();
            }

            // The content fills the container in both directions.
            contentViewHolder.container.addView(this.content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentViewHolder.container.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a row with null content takes no space.
            contentViewHolder.container.setVisibility(View.GONE);
        }
    }

    public class ContentViewHolder extends BaseViewHolder {
        ViewGroup container;

        private ContentViewHolder(View view, RecyclerAdapter recyclerAdapter) {
            super(view, recyclerAdapter);
            this.container = (ViewGroup) view.findViewById(R.id.a2i);
        }
    }
}
