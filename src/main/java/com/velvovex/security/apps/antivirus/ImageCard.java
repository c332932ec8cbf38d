/*
 * A list item showing an image loaded from a URL and a text label. The adapter calls
 * createViewHolder to inflate the layout and bindData to fill it. The item never matches a filter,
 * and equality is by identity only.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * A card showing an icon and a label.
 */
public class ImageCard extends FlexibleItem<ImageCard.ItemViewHolder> implements FilterableItem {

    private String imageUrl;
    private String label;

    public ImageCard(String imageUrl, String label) {
        this.imageUrl = imageUrl;
        this.label = label;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gh;
    }

    @Override
    public ItemViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindData(ItemAdapter adapter, ItemViewHolder holder, int position, List payloads) {
        // The image is requested again on every bind, loaded with the application context and
        // shown with a crossfade.
        ImageLoader.createRequest(MainApplication.getAppContext())
                .load(imageUrl)
                .crossFade()
                .into(holder.icon);

        holder.label.setText(label);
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

    public class ItemViewHolder extends BaseViewHolder {

        ImageView icon;
        TextView label;

        public ItemViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);

            this.icon = (ImageView) view.findViewById(R.id.gh);
            this.label = (TextView) view.findViewById(R.id.y9);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int pos, boolean isScrollingUp) {
            // Entry animation shared with the other cards, using the adapter's span count and a
            // factor of 0.2.
            AnimationHelper.animateIn(animators, itemView, adapter.getSpanCount(), 0.2f);
        }
    }

}
