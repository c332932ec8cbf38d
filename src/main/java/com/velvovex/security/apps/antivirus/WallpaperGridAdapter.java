/*
 * Shows wallpapers as a two-column grid with one full-width footer cell after the last wallpaper.
 * The constructor builds its own GridLayoutManager, and both its span lookup and getItemViewType
 * rely on isFooterPosition, so the owner must attach getLayoutManager() to the RecyclerView for
 * the footer to span both columns. setWallpapers replaces the list and rebinds. Binding an item
 * shows its ad-unlock progress, loads its thumbnail and opens WallpaperCropActivity on tap, while
 * binding the footer calls the FooterListener.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type numbers returned by getItemViewType and checked in onCreateViewHolder to choose
     * between the footer holder and the grid holder.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;

    /**
     * Ads needed to unlock a hot wallpaper and a normal one, read once in the constructor, so
     * later changes in WallpaperHelper are not seen by this adapter.
     */
    private int unlockCount;
    private int lockedCount;
    private GridLayoutManager layoutManager;
    private FooterListener footerListener;
    private List<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();

    public WallpaperGridAdapter(Context context) {
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer takes both spans so it fills its row, while every wallpaper takes one
                // of the two columns.
                return isFooterPosition(position) ? 2 : 1;
            }
        };
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        unlockCount = WallpaperHelper.getHotAdsCount();
        lockedCount = WallpaperHelper.getNormalAdsCount();
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setFooterListener(FooterListener footerListener) {
        this.footerListener = footerListener;
    }

    /**
     * An empty list is ignored, so the adapter keeps showing the previous wallpapers instead of
     * clearing them.
     */
    public void setWallpapers(List<WallpaperInfo> wallpapers) {
        if (!wallpapers.isEmpty()) {
            this.wallpapers.clear();
            this.wallpapers.addAll(wallpapers);
            
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == TYPE_FOOTER)
                ? new FooterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fg, parent, false))
                : new GridItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gz, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (isFooterPosition(position)) {
            // Called on every bind of the footer, so the owner hears about it each time the footer
            // row is bound again, not just the first time.
            if (footerListener != null) {
                footerListener.onFooterBound();
            }
        } else {
            // With no wallpapers the only row is position 0, which isFooterPosition does not treat
            // as the footer, so it arrives here as an item and is left unbound.
            if (wallpapers.size() == 0) {
                return;
            }
            final GridItemViewHolder gridItemViewHolder = (GridItemViewHolder) holder;
            // Divider and loading view are reset to visible because the holder may be recycled
            // from a row that hid them.
            gridItemViewHolder.divider.setVisibility(View.VISIBLE);
            gridItemViewHolder.loadingView.setVisibility(View.VISIBLE);
            gridItemViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the position captured at bind time to pick the wallpaper
                    // passed to the crop screen.
                    if (wallpapers.size() != 0) {
                        Intent intent = new Intent(gridItemViewHolder.thumbnail.getContext(), WallpaperCropActivity.class);
                        intent.putExtra("EXTRA_WALLPAPER_INFO", (Parcelable) wallpapers.get(position));
                        gridItemViewHolder.thumbnail.getContext().startActivity(intent);
                    }
                }
            });
            // Hot wallpapers need unlockCount ads and others need lockedCount. For example, 1
            // watched of 3 needed shows "1/3".
            int count = unlockCount;
            if (!wallpapers.get(position).isHotWallpaper) {
                count = lockedCount;
            }
            // Unlocked wallpapers, and ones whose kind needs zero ads, hide the progress divider
            // entirely.
            if (wallpapers.get(position).isUnlocked || count == 0) {
                gridItemViewHolder.divider.setVisibility(View.GONE);
            } else {
                gridItemViewHolder.countText.setText(wallpapers.get(position).watchedAdsCount + "/" + count);
            }
            GlideRegistry.with(gridItemViewHolder.thumbnail.getContext())
                    .load(wallpapers.get(position).thumbnailUrl)
                    .asBitmap()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .listener(new ImageLoadListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model,
                                                   ImageTarget<Bitmap> target,
                                                   boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model,
                                                       ImageTarget<Bitmap> target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            // The loading view is hidden only when the image arrives; after a
                            // failed load it stays visible.
                            gridItemViewHolder.loadingView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(gridItemViewHolder.thumbnail);

        }
    }

    @Override
    public int getItemCount() {
        // One extra row holds the footer, so 4 wallpapers give 5 rows with the footer at position
        // 4.
        return wallpapers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isFooterPosition(int position) {
        // Because of the position > 0 check, an empty list has no footer: position 0 with size 0
        // counts as an item.
        return position > 0 && position == wallpapers.size();
    }

    public static interface FooterListener {
        void onFooterBound();
    }

    public static class GridItemViewHolder extends RecyclerView.ViewHolder {

        View divider;
        ImageView thumbnail;
        TextView countText;
        View loadingView;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.a9s);
            divider.setBackgroundResource(R.drawable.af);
            countText = (TextView) itemView.findViewById(R.id.a9t);
            thumbnail = (ImageView) itemView.findViewById(R.id.jd);
            loadingView = itemView.findViewById(R.id.a9p);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
