/*
 * Lists the user's saved wallpapers and supports a multi-select mode for saving them to the
 * gallery or removing them. Position 0 is a default tile that opens the wallpaper tab.
 * Long-pressing any thumbnail posts an event-bus message, and the listener registered in the
 * constructor turns on selection mode and rebinds everything. The mode stays on until
 * exitSelectionMode, applySelection or removeSelected turns it off. selectedItems is shared by
 * binding, the select-box clicks and those batch operations, each of which clears it at the end.
 * reloadWallpapers must run before the list shows anything, and unregisterListener must be called
 * when the owner is done so the bus stops calling this adapter.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WallpaperListAdapter extends RecyclerView.Adapter {

    private List<WallpaperInfo> wallpapers;
    /**
     * Wallpapers the user ticked, each with the position it had when ticked. Binding matches
     * entries by that position, while unticking matches by WallpaperInfo equality.
     */
    private List<SelectedWallpaper> selectedItems;
    private SmartLockerWallpaperActivity activity;
    /**
     * True while check boxes are shown; thumbnail taps are ignored during this time.
     */
    private boolean selectionMode;
    /**
     * Ads needed per hot and per normal wallpaper, read once at construction.
     */
    private int unlockedCount;
    private int lockedCount;
    private MessageListener checkListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is created by createHolder with the same layout, so this cast always holds.
        bindHolder((WallpaperViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WallpaperListAdapter(Activity activity) {
        this.wallpapers = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        // The cast means any Activity other than SmartLockerWallpaperActivity throws
        // ClassCastException here.
        this.activity = (SmartLockerWallpaperActivity) activity;
        unlockedCount = WallpaperHelper.getHotAdsCount();
        lockedCount = WallpaperHelper.getNormalAdsCount();
        // A long-press in any row reaches this listener through the bus, so one long-press
        // switches the whole list to selection mode.
        checkListener = new MessageListener() {
            @Override
            public void onMessage(String name, BusMessage message) {
                selectionMode = true;
                notifyDataSetChanged();
            }

        };
        // The registration stays active until unregisterListener is called with the same listener.
        EventBus.register("NOTIFICATION_NAME_SHOW_CHECK_BUTTON", checkListener);
    }

    public void unregisterListener() {
        EventBus.unregister("NOTIFICATION_NAME_SHOW_CHECK_BUTTON", checkListener);
    }

    //------------------------------------ default wallpaper  ------------------------------------


    public void reloadWallpapers() {
        // Slot 0 always holds an empty WallpaperInfo standing for the default-wallpaper tile, so
        // stored wallpapers start at position 1 and the item count is the stored size plus one.
        wallpapers.clear();

        WallpaperInfo defaultWallpaper = new WallpaperInfo();
        wallpapers.add(defaultWallpaper);
        wallpapers.addAll(WallpaperStore.loadWallpapers());
    }

    public WallpaperViewHolder createHolder(ViewGroup parent, int viewType) {
        WallpaperViewHolder holder = new WallpaperViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.gz, parent, false));
        return holder;
    }

    public void bindHolder(final WallpaperViewHolder holder, final int position) {
        // Cleared first so a recycled holder does not show the previous row's image while the new
        // one loads.
        holder.thumbnail.setImageBitmap(null);
        // Position 0 is the default tile: it shows the loading view and hides the badge, check and
        // overlay views.
        if (position == 0) {
            holder.badgeView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.GONE);
            holder.dimOverlay.setVisibility(View.GONE);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showWallpaperTab();
                    Analytics.track("SmartLock_WallpaperPage_Viewed", "from", "mineplus");
                }
            });

            // The default tile loads no image, so any load still aimed at this recycled thumbnail
            // is cleared.
            GlideRegistry.clear(holder.thumbnail);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
            holder.dimOverlay.setVisibility(View.VISIBLE);
            int count = unlockedCount;
            // In selection mode the thumbnail stops taking clicks, and the box shows as checked
            // only if selectedItems holds an entry with this same position.
            if (selectionMode) {
                holder.thumbnail.setClickable(false);
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.selectBox.setVisibility(View.VISIBLE);
                holder.checkIcon.setImageDrawable(ColorCompat.getDrawable(holder.itemView.getContext(), R.drawable.gf));
                holder.selected = false;
                for (SelectedWallpaper item : selectedItems) {
                    if (item.position == position) {
                        holder.checkIcon.setImageDrawable(ColorCompat.getDrawable(holder.itemView.getContext(), R.drawable.ge));
                        holder.selected = true;
                        break;
                    }
                }
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.selectBox.setVisibility(View.GONE);
                holder.thumbnail.setClickable(true);
            }
            // Normal wallpapers need lockedCount ads instead of unlockedCount. For example, 2
            // watched of 5 shows "2/5".
            if (!wallpapers.get(position).isHotWallpaper) {
                count = lockedCount;
            }
            holder.countText.setText(wallpapers.get(position).watchedAdsCount + "/" + count);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored during selection so that the select box handles choosing
                    // instead.
                    if (selectionMode) {
                        return;
                    }
                    Intent intent = new Intent(holder.thumbnail.getContext(), WallpaperCropActivity.class);
                    intent.putExtra("EXTRA_WALLPAPER_INFO", (Parcelable) wallpapers.get(position));
                    holder.thumbnail.getContext().startActivity(intent);
                }
            });
            // The badge is hidden when the wallpaper is already unlocked or when its kind needs no
            // ads.
            if (wallpapers.get(position).isUnlocked || count == 0) {
                holder.badgeView.setVisibility(View.GONE);
            }
            // Wallpapers already saved internally load from their local file by mediaId; the rest
            // load from thumbnailUrl.
            if (wallpapers.get(position).isInternalSaved) {
                File wallpaper = WallpaperHelper.getWallpaperFile(wallpapers.get(position).mediaId);
                GlideRegistry.with(holder.thumbnail.getContext())
                        .load(wallpaper)
                        .thumbnail(0.1f)
                        .listener(new ImageLoadListener<File, ImageResource>() {
                            @Override
                            public boolean onException(Exception e, File model,
                                                       ImageTarget<ImageResource> target,
                                                       boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(ImageResource resource, File model,
                                                           ImageTarget<ImageResource> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                // The overlay is removed only after a successful load, so a failed
                                // load stays dimmed.
                                holder.dimOverlay.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.thumbnail);
            } else {
                GlideRegistry.with(holder.thumbnail.getContext())
                        .load(wallpapers.get(position).thumbnailUrl)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .thumbnail(0.1f)
                        .listener(new ImageLoadListener<String, ImageResource>() {
                            @Override
                            public boolean onException(Exception e, String model,
                                                       ImageTarget<ImageResource> target,
                                                       boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(ImageResource resource, String model,
                                                           ImageTarget<ImageResource> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                holder.dimOverlay.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.thumbnail);
            }
            // Toggles this wallpaper's membership in selectedItems and swaps the check icon;
            // holder.selected tracks the current state for this holder.
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.selected) {
                        for (int i = 0; i < selectedItems.size(); i++) {
                            // Removes only the first entry whose info equals this wallpaper.
                            if (selectedItems.get(i).info.equals(wallpapers.get(position))) {
                                selectedItems.remove(i);
                                break;
                            }
                        }
                        holder.selected = false;
                        holder.checkIcon.setImageDrawable(ColorCompat.getDrawable(holder.itemView.getContext(), R.drawable.gf));
                    } else {
                        // The position is stored too, so a later rebind of this row shows it
                        // ticked.
                        SelectedWallpaper item = new SelectedWallpaper(wallpapers.get(position), position);
                        selectedItems.add(item);
                        holder.selected = true;
                        holder.checkIcon.setImageDrawable(ColorCompat.getDrawable(holder.itemView.getContext(), R.drawable.ge));
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void exitSelectionMode() {
        selectionMode = false;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void applySelection() {
        // Downloads and file writes run on a new thread, and the UI is updated afterwards by
        // posting to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts only the images that WallpaperHelper.saveToGallery reports as saved; this
                // number drives the toast.
                int count = 0;
                for (SelectedWallpaper selectedItem :selectedItems) {
                    // Wallpapers still locked behind ads are skipped
                    if (selectedItem.info.isUnlocked || !((lockedCount > 0 && !selectedItem.info.isHotWallpaper) ||
                            (unlockedCount > 0 && selectedItem.info.isHotWallpaper))) {
                        // Items without a local copy are fetched from hdUrl, saved to the gallery
                        // and to internal storage, then marked isInternalSaved so the store
                        // records the local copy.
                        if (!selectedItem.info.isInternalSaved) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = GlideRegistry.with(activity)
                                        .load(selectedItem.info.hdUrl)
                                        .asBitmap()
                                        .cacheAll()
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get();
                            } catch (InterruptedException | ExecutionException e) {
                                // A failed download skips the item entirely, leaving it unsaved
                                // and not marked as internally saved.
                                continue;
                            }
                            if (WallpaperHelper.saveToGallery(bitmap)) {
                                count++;
                            }
                            // Runs whatever saveToGallery returned, so the internal copy is kept
                            // even when the gallery save fails.
                            WallpaperHelper.saveWallpaper(bitmap, selectedItem.info.mediaId);
                            selectedItem.info.isInternalSaved = true;
                            WallpaperStore.saveWallpaper(selectedItem.info);
                        } else {
                            try {
                                // Already-saved items are decoded from their local file and only
                                // copied to the gallery. Errors are swallowed and the item is not
                                // counted.
                                File wallpaper = WallpaperHelper.getWallpaperFile(selectedItem.info.mediaId);
                                Bitmap bitmap = GlideRegistry.with(activity)
                                        .load(wallpaper)
                                        .asBitmap()
                                        .cacheAll()
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                if (WallpaperHelper.saveToGallery(bitmap)) {
                                    count++;
                                }
                            } catch (InterruptedException | ExecutionException e) {
                            }
                        }
                    }
                }

                final int finalCount = count;
                // Selection state and views are touched only on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        selectedItems.clear();
                        // Shows the plural string chosen by finalCount; for example, 2 saved
                        // images pick the plural form with 2 formatted in.
                        ToastUtils.show(activity.getResources()
                                .getQuantityString(R.plurals.z, finalCount, finalCount));
                        activity.hideLoading();
                        activity.hideSelectionBar();
                        Analytics.track("Mine_SelectionPage_Disappear", "WhichOperate", "save");
                        selectionMode = false;
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    /**
     * Does nothing when nothing is selected, and selection mode then stays on.
     */
    public void removeSelected() {
        if (!selectedItems.isEmpty()) {
            String customWallpaperId = WallpaperStore.getCustomWallpaperId();
            List<WallpaperInfo> infoList = WallpaperStore.loadWallpapers();
            // Scans from the end and drops at most one selected item whose mediaId matches the
            // custom wallpaper id, with a toast, so that item is kept out of removal.
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(selectedItems.get(i).info.mediaId, customWallpaperId)) {
                    selectedItems.remove(i);
                    ToastUtils.show(activity.getString(R.string.a6z));
                    break;
                }
            }
            // A copy is handed to the thread because selectedItems is cleared below, possibly
            // before the deletions run.
            final List<SelectedWallpaper> removedItems = new ArrayList<>(selectedItems);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (SelectedWallpaper selectedItem :removedItems) {
                        if (selectedItem.info.isInternalSaved) {
                            // Only internally saved wallpapers have a local file to delete.
                            WallpaperHelper.deleteWallpaper(selectedItem.info.mediaId);
                        }
                    }
                }
            }).start();
            for (SelectedWallpaper selectedItem :selectedItems) {
                // Removal from the stored list depends on WallpaperInfo equality with the freshly
                // loaded entries.
                infoList.remove(selectedItem.info);
            }
            selectedItems.clear();
            WallpaperStore.saveWallpapers(infoList);
            activity.hideLoading();
            activity.hideSelectionBar();
            Analytics.track("Mine_SelectionPage_Disappear", "WhichOperate", "remove");
            selectionMode = false;
            // Reloading rebuilds the list with the default tile at 0, so positions match the
            // updated store.
            reloadWallpapers();
            notifyDataSetChanged();
        }
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView countText;
        View badgeView;
        View dimOverlay;
        View selectBox;
        ImageView checkIcon;
        /**
         * Toggle state for the select box, set on bind and on each box click.
         */
        boolean selected;
        View loadingView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.jd);
            thumbnail.setBackgroundColor(ColorCompat.getColor(itemView.getContext(), R.color.fs));
            checkIcon = (ImageView) itemView.findViewById(R.id.a9q);
            dimOverlay = itemView.findViewById(R.id.a9p);
            selectBox = itemView.findViewById(R.id.a9r);
            countText = (TextView) itemView.findViewById(R.id.a9t);
            badgeView = itemView.findViewById(R.id.a9s);
            badgeView.setBackgroundResource(R.drawable.af);
            loadingView = itemView.findViewById(R.id.a9o);
            // Returning true consumes the press, so no click follows.
            thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EventBus.post("NOTIFICATION_NAME_SHOW_CHECK_BUTTON");
                    return true;
                }
            });
        }
    }

    /**
     * Pairs a ticked wallpaper with its list position at the time it was ticked.
     */
    class SelectedWallpaper {

        private int position;
        private WallpaperInfo info;

        private SelectedWallpaper(WallpaperInfo info, int position) {
            this.position = position;
            this.info = info;
        }
    }
}
