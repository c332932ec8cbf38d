/*
 * A read-only list row for one app's memory use. It shows the app's icon, name and formatted size
 * from an HSAppMemory and has no checkbox or click handling. The view holder looks its views up
 * once, each bind fills them, and each row slides in when it is animated onto the screen.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

public class AppMemoryItem extends FlexibleItem<AppMemoryItem.AppMemoryViewHolder> implements FilterableItem {
    private HSAppMemory appMemory;

    public AppMemoryItem(HSAppMemory appMemory) {
        this.appMemory = appMemory;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gc;
    }

    @Override
    public AppMemoryViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AppMemoryViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, AppMemoryViewHolder holder, int position, List payloads) {
        // The icon is loaded by package name, with the loader's animation turned off.
        ImageLoader.createRequest(MainApplication.getAppContext())
                .load(appMemory.getPackageName())
                .noAnimation()
                .into(holder.icon);
        holder.nameView.setText(appMemory.getAppName());
        // FileSizeFormatter turns the raw value from getSize into display text.
        holder.sizeView.setText(new FileSizeFormatter(appMemory.getSize()).formatted);
    }

    @Override
    public boolean filter(String s) {
        // Reports no match for any filter string.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false without looking at obj, so the item is unequal to every object, itself
        // included.
        return false;
    }

    public class AppMemoryViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;

        public AppMemoryViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            this.icon = (ImageView) itemView.findViewById(R.id.gh);
            this.nameView = (TextView) itemView.findViewById(R.id.y9);
            this.sizeView = (TextView) itemView.findViewById(R.id.a8_);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int position, boolean isScrolledDown) {
            AnimationHelper.addSlideInAnimator(animators, this.itemView, this.adapter.getRecyclerView(), 0.2f);
        }
    }
}
