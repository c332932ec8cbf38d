/*
 * Shows scan results as a sectioned list: an optional banner ad at the top, then danger, risk,
 * suggestion and extra sections, each with a header only when it is non-empty. Positions are
 * worked out on demand from the four lists and showBanner by getItemCount,
 * computeSectionPositions, getItemAt, getExtraItemAt and getPositionOf, which must all agree on
 * that layout. startScan splits issues into a direct queue (ignorable) and an indirect queue and
 * runs them as a chain of Handler-posted steps. The chain halts while the host is not resumed, and
 * onResume restarts it. removeItem animates a card out, then updates the list and notifies
 * RecyclerView.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Gap between resolution steps, and the delay before work restarts in onResume. It is longer
     * than REMOVE_DELAY, so a removed card has left the lists before the next step reads them.
     */
    public static final long DEFAULT_DELAY_MS = 400L;
    private static final long ANIMATION_DURATION = 150L;
    /**
     * Equal to ANIMATION_DURATION, so the list data changes and RecyclerView is notified just as
     * the slide or fade ends.
     */
    private static final long REMOVE_DELAY = 150L;
    /**
     * Layout ids double as view types. This one is returned for section headers and builds a
     * BannerViewHolder.
     */
    private static final int TYPE_ITEM_LAYOUT = R.layout.lv;
    private static final int TYPE_BANNER_AD = R.layout.eo;
    private static final String TAG = "ScanResultListAdapter";
    /**
     * Indexed by section slot (danger, risk, suggestion, extra), the same order as
     * computeSectionPositions.
     */
    private static final int[] SECTION_ICONS =
            {
                    R.drawable.vq,
                    R.drawable.vn,
                    R.drawable.vp,
                    R.drawable.vo,
            };
    /**
     * Same slot order as SECTION_ICONS.
     */
    private static final int[] SECTION_TITLES =
            {
                    R.string.xr,
                    R.string.xl,
                    R.string.xo,
                    R.string.xq,
            };
    /**
     * All delayed steps, removals and resume work go through this Handler, so onPause can cancel
     * directResolveTask.
     */
    private Handler handler = new Handler();
    /**
     * Set by onResume and cleared by onPause. Each resolve step returns early while it is false,
     * which halts the chain until onResume reposts directResolveTask.
     */
    private boolean isResumed;
    private BaseActivity hostActivity;
    private List<DangerItem> dangerItems = new ArrayList<>();
    private List<DangerItem> riskItems = new ArrayList<>();
    private List<DangerItem> suggestionItems = new ArrayList<>();
    private List<SafeItem> extraItems = new ArrayList<>();
    /**
     * Holds one sample item per layout id, used only to create view holders for that view type. A
     * later item with the same layout id replaces the earlier one.
     */
    private SparseArray<DangerItem> itemTypeMap = new SparseArray<>();
    private SparseArray<SafeItem> extraTypeMap = new SparseArray<>();
    /**
     * Work queues for the resolve chain, filled by startScan. removeItem takes an item out of its
     * queue, so a step that succeeded retries the same index to reach the next item.
     */
    private List<DangerItem> directDangerItems = new ArrayList<>();
    private List<DangerItem> indirectDangerItems = new ArrayList<>();
    private ScanResultListener listener;
    /**
     * The issue whose enable call is pending, or the one the user opened. onResume removes it when
     * its isVisible check reports true.
     */
    private DangerItem currentItem;
    /**
     * True from startScan until the user starts a fix themselves through onBeforeIgnore. It
     * decides whether onResume restarts the chain.
     */
    private boolean isScanning;
    private Runnable directResolveTask = new Runnable() {

        @Override
        public void run() {
            // Always restarts the direct queue at index 0. Entries already removed are gone from
            // the list, and entries no longer in the adapter are skipped.
            resolveDirectItems(directDangerItems, 0);
        }
    };

    private ExpressAdView bannerAd;
    /**
     * False until the ad reports it was shown. While it is true, every content position shifts
     * down by one.
     */
    private boolean showBanner;
    /**
     * Set on attach. Both animated removal methods dereference it to find row views.
     */
    private RecyclerView recyclerView;

    public ScanResultAdapter(BaseActivity activity, List<DangerItem> scanedIssueItems, List<SafeItem> scanedExtraItems, ScanResultListener listener) {

        if (scanedIssueItems != null && !scanedIssueItems.isEmpty()) {
            for (DangerItem item : scanedIssueItems) {
                // 1: danger, 2: risk, 3: suggestion
                switch (item.getType()) {

                    case 1:
                        dangerItems.add(item);
                        break;

                    case 2:
                        riskItems.add(item);
                        break;

                    case 3:
                        suggestionItems.add(item);
                        break;

                }
            }
            // Every issue is registered for view creation, including any whose type falls outside
            // 1 to 3 and so joins no section.
            for (DangerItem item : scanedIssueItems) {
                itemTypeMap.append(item.getLayoutRes(), item);
            }
        }

        if (scanedExtraItems != null && !scanedExtraItems.isEmpty()) {
            extraItems.addAll(scanedExtraItems);
            for (SafeItem item : scanedExtraItems) {
                extraTypeMap.append(item.getLayoutRes(), item);
            }
        }
        hostActivity = activity;
        this.listener = listener;
        // The banner row itself only appears later, once the ad's show callback fires.
        if (BannerSwitches.isDetailBannerEnabled()) {
            initBanner();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Counts for the three issue sections only; extra items are not included.
     */
    public int[] getSectionSizes() {
        int dangerSize = dangerItems.size();
        int riskSize = riskItems.size();
        int suggestionSize = suggestionItems.size();
        return new int[]{dangerSize, riskSize, suggestionSize};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Header rows use this type, because getItemViewType returns TYPE_ITEM_LAYOUT for any
        // position that is neither the banner nor a card.
        if (viewType == TYPE_ITEM_LAYOUT) {
            viewHolder = new BannerViewHolder(LayoutInflater.from(hostActivity).inflate(R.layout.lv, parent, false));
        } else if (viewType == TYPE_BANNER_AD) {
            viewHolder = new FrameCardViewHolder(LayoutInflater.from(hostActivity).inflate(R.layout.eo, parent, false));
        } else {
            // Issue layouts are looked up first, then extra layouts. The stored sample item builds
            // the holder for every card that uses this layout.
            DangerItem item = itemTypeMap.get(viewType);
            if (item != null) {
                viewHolder = item.createViewHolder(hostActivity);
            } else {
                SafeItem extraItem = extraTypeMap.get(viewType);
                viewHolder = extraItem.createViewHolder(hostActivity);
            }
            // The cards inflate with no parent: each is given the list's width, as its layout says.
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The banner only ever occupies position 0.
        if (position == 0 && showBanner) {
            ((FrameCardViewHolder) holder).setCard(bannerAd);
            return;
        } else {
            // A header row binds the icon and title of its slot j. The header at position 0,
            // reachable only without a banner, hides contentView; later headers show it.
            int[] sectionPositions = computeSectionPositions();
            for (int j = 0; j < sectionPositions.length; j++) {
                if (position == sectionPositions[j]) {
                    BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                    if (position == 0) {
                        bannerViewHolder.contentView.setVisibility(View.GONE);
                    } else {
                        bannerViewHolder.contentView.setVisibility(View.VISIBLE);
                    }
                    bannerViewHolder.imageView.setImageResource(SECTION_ICONS[j]);
                    bannerViewHolder.labelView.setText(SECTION_TITLES[j]);
                    return;
                }
            }
        }
        // Non-header rows are tried as issue cards first, then as extra cards. getItemAt returns
        // null for extra positions.
        final DangerItem issue = getItemAt(position);
        if (issue != null) {
            // Every card action except onBeforeIgnore removes the card with the fade-out
            // (isSuccess false) and drops it from the resolve queues.
            issue.bindViewHolder(hostActivity, holder, position, new DangerItem.CardActionCallback() {

                @Override
                public void onIgnoreConfirmed() {
                    removeItem(issue, false);
                }

                @Override
                public void onAfterIgnore() {
                    removeItem(issue, false);
                }

                // A user-started fix stops automatic resolution. It also records the issue, so
                // onResume can remove it on return.
                @Override
                public void onBeforeIgnore() {
                    isScanning = false;
                    currentItem = issue;
                }

                @Override
                public void onLaterClicked() {
                    removeItem(issue, false);
                }

                @Override
                public void onDetailsClosed() {
                    removeItem(issue, false);
                }
            });
        } else {
            SafeItem safeCardItem = getExtraItemAt(position);
            if (safeCardItem != null) {
                safeCardItem.bindViewHolder(hostActivity, holder, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must mirror onBindViewHolder: the banner first, then an issue card's layout, then an
        // extra card's layout, and otherwise a header.
        if (position == 0 && showBanner) {
            return TYPE_BANNER_AD;
        } else {
            DangerItem item = getItemAt(position);
            if (item != null) {
                return item.getLayoutRes();
            } else {
                SafeItem safeCardItem = getExtraItemAt(position);
                if (safeCardItem != null) {
                    return safeCardItem.getLayoutRes();
                }
            }
        }
        return TYPE_ITEM_LAYOUT;
    }

    @Override
    public int getItemCount() {
        // Each non-empty list adds its items plus one header. Example: banner shown, 2 danger, 0
        // risk, 3 suggestion and 1 extra gives 1 + 3 + 4 + 2 = 10.
        int size = 0;
        if (!dangerItems.isEmpty()) {
            size += dangerItems.size() + 1;
        }
        if (!riskItems.isEmpty()) {
            size += riskItems.size() + 1;
        }
        if (!suggestionItems.isEmpty()) {
            size += suggestionItems.size() + 1;
        }
        if (!extraItems.isEmpty()) {
            size += extraItems.size() + 1;
        }
        if (showBanner) {
            size += 1;
        }

        return size;
    }

    // Adapter positions of the section headers, -1 for an empty section.
    private int[] computeSectionPositions() {
        // For the getItemCount example this yields {1, -1, 4, 8}: banner at 0, danger header 1,
        // danger cards 2 to 3, suggestion header 4, cards 5 to 7, extra header 8.
        int[] allSections = {-1, -1, -1, -1};
        int offset = showBanner ? 1 : 0;
        int offsetForEachSection = 0;
        if (!dangerItems.isEmpty()) {
            allSections[0] = offsetForEachSection + offset;
            offsetForEachSection += dangerItems.size() + 1;
        }
        if (!riskItems.isEmpty()) {
            allSections[1] = offsetForEachSection + offset;
            offsetForEachSection += riskItems.size() + 1;
        }
        if (!suggestionItems.isEmpty()) {
            allSections[2] = offsetForEachSection + offset;
            offsetForEachSection += suggestionItems.size() + 1;
        }
        if (!extraItems.isEmpty()) {
            // Extra is the last section, so the running offset needs no further update.
            allSections[3] = offsetForEachSection + offset;
        }
        return allSections;
    }

    /**
     * Empty sections hold -1, which never matches a real position.
     */
    private boolean isHeaderPosition(int position) {
        int[] allSections = computeSectionPositions();
        for (int section : allSections) {
            if (section == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a position to an issue in the three issue sections, and returns null for headers and
     * anything past those sections. Callers deal with the banner position before calling.
     */
    private DangerItem getItemAt(int position) {
        if (isHeaderPosition(position)) {
            return null;
        }

        final int offset = showBanner ? 1 : 0;
        int positionForEachSection = position - offset;
        // Span of each section including its header, or 0 when the section is empty.
        int[] offsetsForEachSection = {
                dangerItems.isEmpty() ? 0 : dangerItems.size() + 1,
                riskItems.isEmpty() ? 0 : riskItems.size() + 1,
                suggestionItems.isEmpty() ? 0 : suggestionItems.size() + 1
        };
        int offsetDanger = offsetsForEachSection[0];
        int offsetRisk = offsetsForEachSection[1];
        int offsetSuggestion = offsetsForEachSection[2];
        if (positionForEachSection < offsetDanger) {
            // Subtracting 1 skips the danger header.
            int indexInDangerItems = positionForEachSection - 1;
            return dangerItems.get(indexInDangerItems);
        } else if (positionForEachSection < offsetDanger + offsetRisk) {
            // Skips the danger span (size + 1) plus the risk header, or only the risk header when
            // danger is empty.
            int indexInRiskItem = positionForEachSection - (dangerItems.isEmpty() ? 1 : dangerItems.size() + 2);
            return riskItems.get(indexInRiskItem);
        } else if (positionForEachSection < offsetDanger + offsetRisk + offsetSuggestion) {
            // Example from getItemCount: position 6 becomes 5 after the banner. 5 is past danger's
            // span of 3 and risk's span of 0 but below 7, so the index is 5 - 4 - 0 = 1.
            int indexInSuggestionItem = positionForEachSection - (dangerItems.isEmpty() ? 1 : dangerItems.size() + 2)
                    - (riskItems.isEmpty() ? 0 : riskItems.size() + 1);
            return suggestionItems.get(indexInSuggestionItem);
        }
        return null;
    }

    /**
     * Inverse of getItemAt for issues: returns the item's adapter position, or -1 when it is in
     * none of the three issue lists. The resolve steps use -1 to skip issues that were already
     * removed.
     */
    private int getPositionOf(DangerItem item) {
        int offset = showBanner ? 1 : 0;
        int offsetForEachSection = 0 + offset;

        if (!dangerItems.isEmpty()) {
            int dangerIndex = dangerItems.indexOf(item);
            if (dangerIndex >= 0) {
                return offsetForEachSection + dangerIndex + 1;
            }
            offsetForEachSection += dangerItems.size() + 1;
        }
        if (!riskItems.isEmpty()) {
            int index = riskItems.indexOf(item);
            if (index >= 0) {
                return offsetForEachSection + index + 1;
            }
            offsetForEachSection += riskItems.size() + 1;
        }
        if (!suggestionItems.isEmpty()) {
            int index = suggestionItems.indexOf(item);
            if (index >= 0) {
                return offsetForEachSection + index + 1;
            }
        }

        return -1;
    }

    /**
     * Extras follow all issue sections, and the first slot after the issue spans is the extra
     * header, hence the extra -1. Same example: position 9 gives 9 - 8 - 1 = 0, the first extra
     * item.
     */
    private SafeItem getExtraItemAt(int position) {
        final int offset = showBanner ? 1 : 0;
        int offsetForEachSection = 0 + offset;
        if (!dangerItems.isEmpty()) {
            offsetForEachSection += dangerItems.size() + 1;
        }
        if (!riskItems.isEmpty()) {
            offsetForEachSection += riskItems.size() + 1;
        }
        if (!suggestionItems.isEmpty()) {
            offsetForEachSection += suggestionItems.size() + 1;
        }
        if (position - offsetForEachSection - 1 >= 0 && position - offsetForEachSection - 1 < extraItems.size()) {
            return extraItems.get(position - offsetForEachSection - 1);
        }
        return null;
    }

    /**
     * With no pending issue, it restarts the chain if scanning. If an issue is pending and
     * currentItem.isVisible reports true, it slides that issue out after the delay and then
     * restarts. Otherwise it restarts only if scanning.
     */
    public void onResume() {
        Logger2.debug("xzx", "onResume()");
        isResumed = true;
        if (currentItem == null) {
            if (isScanning) {
                handler.postDelayed(directResolveTask, DEFAULT_DELAY_MS);
            }
        } else if (currentItem.isVisible(hostActivity)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads currentItem when the runnable runs, not when it was posted.
                    removeItem(currentItem, true);

                    if (isScanning) {
                        handler.postDelayed(directResolveTask, DEFAULT_DELAY_MS);
                    }
                }
            }, DEFAULT_DELAY_MS);
        } else if (isScanning) {
            handler.postDelayed(directResolveTask, DEFAULT_DELAY_MS);
        }
    }

    public void onPause() {
        isResumed = false;
        // Steps already posted from enable callbacks still run, but they stop at the isResumed
        // check.
        handler.removeCallbacks(directResolveTask);
    }

    /**
     * Logs and releases each issue card still listed when the page is destroyed; extra cards are
     * neither logged nor released.
     */
    public void onDestroy() {
        for (DangerItem item : dangerItems) {
            EventLogger.logEventWithParams("Security_PageIssuesDetail_BackRemainCards", "Content", item.getName());
            item.release();
        }
        for (DangerItem item : riskItems) {
            EventLogger.logEventWithParams("Security_PageIssuesDetail_BackRemainCards", "Content", item.getName());
            item.release();
        }
        for (DangerItem item : suggestionItems) {
            EventLogger.logEventWithParams("Security_PageIssuesDetail_BackRemainCards", "Content", item.getName());
            item.release();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }


    /**
     * onResume must already have run, or resolveDirectItems returns at once and the chain waits
     * for the next onResume.
     */
    public void startScan() {
        isScanning = true;
        directDangerItems.clear();
        indirectDangerItems.clear();
        List<DangerItem> all = new ArrayList<>();
        all.addAll(dangerItems);
        all.addAll(riskItems);
        all.addAll(suggestionItems);
        for (DangerItem markedDangerItem : all) {
            // Every issue is told it was shown before the split. Ignorable issues go to the direct
            // queue and all others to the indirect one.
            markedDangerItem.onShown(hostActivity);
            if (markedDangerItem.isIgnorable()) {
                directDangerItems.add(markedDangerItem);
            } else {
                indirectDangerItems.add(markedDangerItem);
            }
        }
        resolveDirectItems(directDangerItems, 0);
    }

    /**
     * One step of the chain. When the queue is empty or exhausted, it hands over to the indirect
     * chain at index 0. Issues no longer in the adapter are skipped. Otherwise it sets currentItem
     * and calls enable. On success the card is removed after REMOVE_DELAY and the same index is
     * retried after DEFAULT_DELAY_MS, because the removal shortened the queue. On failure it moves
     * on to index + 1.
     */
    private void resolveDirectItems(final List<DangerItem> items, final int index) {
        if (!isResumed) {
            return;
        }
        if (items.isEmpty() || index >= items.size()) {
            resolveIndirectItems(indirectDangerItems, 0);
            return;
        }
        final DangerItem issue = items.get(index);
        if (getPositionOf(issue) < 0) {
            resolveDirectItems(items, index + 1);
            return;
        }
        if (listener != null) {
            // Reports the index within this queue, not an adapter position.
            listener.onItemResolving(index);
        }
        Logger2.debug("xzx", "adapter resolveDirectDangerItems: " + issue.getName());
        currentItem = issue;
        issue.enable(hostActivity, new DangerItem.CardEnableCallback() {
            @Override
            public void onResult(boolean success) {
                Logger2.debug("xzx", "adapter resolveDirectDangerItems onIssueCallBack: " + success);
                currentItem = null;
                if (success) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug("xzx", "remove item:" + issue.getName());
                            removeItem(issue, true);
                        }
                    }, REMOVE_DELAY);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resolveDirectItems(items, index);
                        }
                    }, DEFAULT_DELAY_MS);
                } else {
                    resolveDirectItems(items, index + 1);
                }
            }
        });
    }

    /**
     * Steps through the indirect queue exactly like resolveDirectItems; when the queue runs out,
     * finishIssueHandling ends the scan.
     */
    private void resolveIndirectItems(final List<DangerItem> items, final int index) {
        if (!isResumed) {
            return;
        }
        if (items.isEmpty() || index >= items.size()) {
            finishIssueHandling();
            return;
        }
        final DangerItem issue = items.get(index);
        if (getPositionOf(issue) < 0) {
            resolveIndirectItems(items, index + 1);
            return;
        }
        if (listener != null) {
            listener.onItemResolving(index);
        }
        Logger2.debug("xzx", "adapter resolveInDirectDangerItems: " + issue.getName());
        currentItem = issue;
        issue.enable(hostActivity, new DangerItem.CardEnableCallback() {
            @Override
            public void onResult(boolean success) {
                Logger2.debug("xzx", "adapter resolveInDirectDangerItems onIssueCallBack: " + success);
                currentItem = null;
                if (success) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug("xzx", "remove item:" + issue.getName());
                            removeItem(issue, true);
                        }
                    }, REMOVE_DELAY);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resolveIndirectItems(items, index);
                        }
                    }, DEFAULT_DELAY_MS);
                } else {
                    resolveIndirectItems(items, index + 1);
                }
            }
        });
    }

    /**
     * Takes the item out of its resolve queue at once, then computes its current adapter position
     * from its type and animates it out. The section list itself changes only after the animation.
     * Items absent from their section list, or with a type outside 1 to 3, change nothing further.
     * When the item is the last one in its section, its header row is removed with it.
     */
    private void removeItem(final DangerItem item, boolean isSuccess) {
        if (item == null) {
            return;
        }
        if (item.isIgnorable()) {
            directDangerItems.remove(item);
        } else {
            indirectDangerItems.remove(item);
        }
        final int offset = showBanner ? 1 : 0;
        switch (item.getType()) {

            case 1:
                int dangerPosition = dangerItems.indexOf(item);
                if (dangerPosition < 0) {
                    return;
                }
                if (dangerItems.size() == 1) {
                    // Example: no banner and a single danger item puts the item at 1 and the
                    // header at 0, and both rows are removed.
                    removeItemAndHeaderWithAnimation(offset + dangerPosition + 1, computeSectionPositions()[0], isSuccess, new Runnable() {
                        @Override
                        public void run() {
                            dangerItems.remove(item);
                            currentItem = null;
                            if (listener != null) {
                                listener.onItemRemoved();
                            }
                        }
                    });
                } else {
                    removeItemWithAnimation(offset + dangerPosition + 1, isSuccess, new Runnable() {
                        @Override
                        public void run() {
                            dangerItems.remove(item);
                            currentItem = null;
                            if (listener != null) {
                                listener.onItemRemoved();
                            }
                        }
                    });
                }

                break;

            case 2:
                int riskPosition = riskItems.indexOf(item);
                if (riskPosition < 0) {
                    return;
                }
                if (riskItems.size() == 1) {
                    // The position is the risk index + 1 when danger is empty; otherwise it also
                    // skips danger's span (size + 1) and the risk header.
                    removeItemAndHeaderWithAnimation(offset + (dangerItems.isEmpty() ? riskPosition + 1 : riskPosition + dangerItems.size() + 2), computeSectionPositions()[1], isSuccess, new Runnable() {
                        @Override
                        public void run() {
                            riskItems.remove(item);
                            currentItem = null;

                            if (listener != null) {
                                listener.onItemRemoved();
                            }
                            Logger2.debug("xzx", "riskItemList:" + riskItems.size());
                        }
                    });
                } else {
                    removeItemWithAnimation(offset + (dangerItems.isEmpty() ? riskPosition + 1 : riskPosition + dangerItems.size() + 2),
                            isSuccess, new Runnable() {
                                @Override
                                public void run() {
                                    riskItems.remove(item);
                                    currentItem = null;
                                    if (listener != null) {
                                        listener.onItemRemoved();
                                    }
                                }
                            });
                }
                break;

            case 3:
                int suggestionPosition = suggestionItems.indexOf(item);
                if (suggestionPosition < 0) {
                    return;
                }
                if (suggestionItems.size() == 1) {
                    // The position is the danger span (or 1 when danger is empty), plus the risk
                    // span, plus the index, which lands just after the suggestion header.
                    removeItemAndHeaderWithAnimation(offset + (dangerItems.isEmpty() ? 1 : dangerItems.size() + 2) + (riskItems.isEmpty() ? 0 : riskItems.size() + 1) + suggestionPosition, computeSectionPositions()[2], isSuccess, new Runnable() {
                        @Override
                        public void run() {
                            suggestionItems.remove(item);
                            currentItem = null;

                            if (listener != null) {
                                listener.onItemRemoved();
                            }
                            Logger2.debug("xzx", "suggestionItemList:" + suggestionItems.size());
                        }
                    });
                } else {
                    removeItemWithAnimation(offset + (dangerItems.isEmpty() ? 1 : dangerItems.size() + 2) + (riskItems.isEmpty() ? 0 : riskItems.size() + 1) + suggestionPosition,
                            isSuccess, new Runnable() {
                                @Override
                                public void run() {
                                    suggestionItems.remove(item);
                                    currentItem = null;
                                    if (listener != null) {
                                        listener.onItemRemoved();
                                    }
                                }
                            });
                }
                break;
        }
    }

    // Slides the item out (or fades it) and notifies the removal once the animation is over.
    private void removeItemWithAnimation(final int itemPosition, boolean slideOut, final Runnable onRemoved) {
        // recyclerView must already be attached. The view holder is null when the row is not laid
        // out; the data update still happens either way.
        Logger2.debug("xzx",
                "removeItemWithAnimation: itemPosition" + itemPosition + " viewHolder:" + recyclerView.findViewHolderForAdapterPosition(itemPosition));
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (slideOut) {
                ViewAnimations.animate(itemView).translationX(-itemView.getRootView().getWidth()).setDuration(ANIMATION_DURATION).start();
            } else {
                ViewAnimations.animate(itemView).alpha(0.0F).setDuration(ANIMATION_DURATION).start();
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is changed before notifyItemRemoved, so the count RecyclerView reads
                // already excludes the row.
                if (onRemoved != null) {
                    onRemoved.run();
                }
                notifyItemRemoved(itemPosition);
            }
        }, REMOVE_DELAY);
    }

    // Same as removeItemWithAnimation, but also removes the section header of the last item.
    private void removeItemAndHeaderWithAnimation(final int itemPosition, final int headerPosition, boolean slideOut, final Runnable onRemoved) {
        View headerView = null;
        Logger2.debug("xzx",
                "removeItemAndHeaderWithAnimation: itemPosition" + itemPosition + " headerPosition:" + headerPosition + " viewHolder:"
                        + recyclerView.findViewHolderForAdapterPosition(itemPosition));
        RecyclerView.ViewHolder itemHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
        // In every call from removeItem, the header sits directly above the item.
        RecyclerView.ViewHolder headerHolder = recyclerView.findViewHolderForAdapterPosition(headerPosition);
        View itemView;
        if (itemHolder != null) {
            itemView = itemHolder.itemView;
        } else {
            itemView = null;
        }
        if (headerHolder != null) {
            headerView = headerHolder.itemView;
        }
        if (slideOut) {
            if (itemView != null) {
                ViewAnimations.animate(itemView).translationX(-itemView.getRootView().getWidth()).setDuration(ANIMATION_DURATION).start();
            }
            if (headerView != null) {
                ViewAnimations.animate(headerView).translationX(-headerView.getRootView().getWidth()).setDuration(ANIMATION_DURATION).start();
            }
        } else {
            if (itemView != null) {
                ViewAnimations.animate(itemView).alpha(0.0F).setDuration(ANIMATION_DURATION).start();
            }
            if (headerView != null) {
                ViewAnimations.animate(headerView).alpha(0.0F).setDuration(ANIMATION_DURATION).start();
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onRemoved != null) {
                    onRemoved.run();
                }
                // Removes from the header through the item: with the header at 4 and the item at
                // 5, that is two rows starting at 4.
                notifyItemRangeRemoved(headerPosition, itemPosition - headerPosition + 1);
            }
        }, REMOVE_DELAY);
    }

    /**
     * Last step of the chain. The pending HSSecurityInfo entries are copied before the holder's
     * pending and ignored sets are cleared, so their paths can still be handed to the file clean.
     * Entries with an empty path are left out.
     */
    private void finishIssueHandling() {
        Logger2.debug("xzx", "adapter finishIssueHandlingProgress");
        List<HSSecurityInfo> listToClean = new ArrayList<>();
        listToClean.addAll(SecurityInfoHolder.getInstance().getPendingCopy());
        if (!listToClean.isEmpty()) {
            SecurityInfoHolder.getInstance().clearPending();
            SecurityInfoHolder.getInstance().clearIgnored();
            List<HSCommonFileCache> spFileCache = new ArrayList<>();
            for (HSSecurityInfo hsSecurityInfo : listToClean) {
                if (!TextUtils.isEmpty(hsSecurityInfo.getPath()))
                    spFileCache.add(new HSCommonFileCache(new File(hsSecurityInfo.getPath())));
            }

            JunkCleanManager.getInstance().cleanFiles(spFileCache, (JunkCleanManager.CleanListener) null);

        }
        // Runs even when nothing was pending, and listener must be non-null at this point.
        listener.onAllIssuesHandled();
    }

    /**
     * Creates the ad view once; later calls do nothing while bannerAd exists.
     */
    public void initBanner() {
        if (bannerAd == null) {
            AnalyticsDispatcher.logTopicEvent("topic-1524814644376-212", "banner_page_viewed");
            showBanner = false;
            bannerAd = new ExpressAdView(hostActivity, "Banner");
            bannerAd.setAutoSwitchAd(3);
            bannerAd.setCustomUiAssetsPath("uiStyle_banner");
            bannerAd.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                @Override
                public void onAdShown(ExpressAdView adView) {
                    EventLogger.logEvent("banner_ad_viewed_from_security_detail");
                    AnalyticsDispatcher.logTopicEvent("topic-1524814644376-212", "banner_ads_viewed");
                    MainPageEvents.reportEvent("banner_ads_viewed");
                }

                @Override
                public void onAdClicked(ExpressAdView adView) {
                    EventLogger.logEvent("banner_ad_clicked_from_security_detail");
                    AnalyticsDispatcher.logTopicEvent("topic-1524814644376-212", "banner_ads_clicked");
                }
            });

            bannerAd.setShowCallback(new ExpressAdView.ShowCallback() {
                @Override
                public void onShown(ExpressAdView adView) {
                    // The banner row appears at position 0 and shifts every other row, so the
                    // whole list is rebound.
                    showBanner = true;
                    notifyDataSetChanged();
                }

                @Override
                public void onShowFailed(ExpressAdView adView, CodedError error) {

                }
            });
        }
    }

    /**
     * Callbacks to the host page: the queue index being resolved, each finished card removal, and
     * the end of the chain.
     */
    interface ScanResultListener {

        void onItemResolving(int index);

        void onItemRemoved();

        void onAllIssuesHandled();
    }

}
