/*
 * Shows a list of apps that used mobile data in the background, lets the user tick them, and then
 * either trusts them through WhoStealDataPrefs or stops them by asking AppMemoryManager to clean
 * their processes. Rows come either from setData with a ready list or from BatteryAppUsageLoader
 * filtered by DataThievesUsageFilter; updateList fills the adapter behind a single spacer header
 * and pre-selects each app. selectedPackages is the shared selection state read by the buttons,
 * the row binding and both removal loops. After removals, runnables posted on handler wait for
 * CardItemAnimator to finish before switching to the empty view or notifying
 * OnItemsStoppedListener.
 */
package com.bridazo.test.module.whostealdata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.velvovex.security.apps.antivirus.AppMemoryManager;
import com.velvovex.security.apps.antivirus.Analytics;
import android.support.v4.view.ViewCompat;
import com.velvovex.security.apps.antivirus.AppLabelProvider;
import com.velvovex.security.apps.antivirus.BaseViewHolder;
import com.velvovex.security.apps.antivirus.CardItemAnimator;
import com.velvovex.security.apps.antivirus.ColorCompat;
import com.velvovex.security.apps.antivirus.DataThievesUsageFilter;
import com.velvovex.security.apps.antivirus.DividerDecoration;
import com.velvovex.security.apps.antivirus.FlexibleItem;
import com.velvovex.security.apps.antivirus.ImageLoader;
import com.velvovex.security.apps.antivirus.ItemAdapter;
import com.velvovex.security.apps.antivirus.LogUtils;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.BatteryAppUsageLoader;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.WhoStealDataPrefs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View with a list of apps.
 */
public class WhoStealDataDetailView extends FrameLayout {
    private static final String TAG = "WhoStealDataDetailView";

    /**
     * Milliseconds for add, remove and move animations; the per-row step delay is a fifth of it,
     * 60 ms.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Receives the number of stopped apps once removal animations end; may be null and is checked
     * before use.
     */
    private OnItemsStoppedListener listener;

    private RecyclerView recyclerView;
    private View emptyView;
    private View trustButton;
    private TextView trustButtonText;
    private View stopButton;
    private TextView stopButtonText;
    private View progressView;
    /**
     * Created on the thread that builds the view; it delivers the usage-loading and cleaning
     * callbacks, runs the deferred empty-state updates, and release empties it.
     */
    private Handler handler;

    private ItemAdapter<FlexibleItem> adapter;

    private CardItemAnimator itemAnimator;

    /**
     * Waits for the item animations to finish, then updates the empty state.
     */
    private Runnable trustRunnable = new Runnable() {
        // Stops a second finished-listener from being registered while one is pending, so several
        // posts before the animations end lead to one updateEmptyState.
        private boolean running = false;
        @Override
        public void run() {
            if (!running) {
                running = true;
                itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        running = false;
                        updateEmptyState();
                    }
                });
            }
        }
    };

    /**
     * Waits for the item animations to finish, then updates the empty state one second later.
     */
    private Runnable stopRunnable = new Runnable() {
        // Same guard as in trustRunnable; it resets when the animations end, before the one-second
        // wait starts.
        private boolean running = false;
        @Override
        public void run() {
            if (!running) {
                running = true;
                itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        running = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateEmptyState();
                            }
                        }, 1000);
                    }
                });
            }
        }
    };

    /**
     * Package names currently ticked. updateList adds each loaded app, so rows start selected;
     * trust and stop clear the whole set after removing rows. Being a set, a package listed twice
     * counts once.
     */
    private Set<String> selectedPackages = new HashSet<>();

    public WhoStealDataDetailView(Context context) {
        super(context);
        initViews(context);
    }

    public WhoStealDataDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WhoStealDataDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called by every constructor, so the layout, adapter, animator and click handlers exist
     * whichever constructor the view was built with.
     */
    private void initViews(Context context) {
        handler = new Handler();
        // Inflates the layout into this FrameLayout itself, so the findViewById calls below find
        // its children.
        inflate(context, R.layout.mr, this);

        recyclerView = (RecyclerView) findViewById(R.id.aru);
        emptyView = findViewById(R.id.as0);
        trustButton = findViewById(R.id.arw);
        trustButtonText = (TextView) findViewById(R.id.arx);

        stopButton = findViewById(R.id.ary);
        stopButtonText = (TextView) findViewById(R.id.arz);
        progressView = findViewById(R.id.as3);

        adapter = new ItemAdapter<>(null);
        // The spacer header sits at position 0, which is why updateEmptyState treats an item count
        // of 1 as empty and the removal loops skip non-AppUsageItem rows.
        adapter.addHeader(new SpacerItem());

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        itemAnimator = new CardItemAnimator() {
            @Override
            protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int position) {
                // Slides a removed row left by the full root view width, staggered by position
                // times the step delay; for example the row at position 3 starts after 3 × 60 =
                // 180 ms.
                ViewCompat.animate(holder.itemView)
                        .translationX(-holder.itemView.getRootView().getWidth())
                        .setDuration(ANIMATION_DURATION)
                        .setStartDelay(position * getStepDelay())
                        .setInterpolator(interpolator)
                        .setListener(new CardItemAnimator.RemoveAnimatorListener(holder))
                        .start();
            }
        };
        itemAnimator.setAddDuration(ANIMATION_DURATION);
        itemAnimator.setRemoveDuration(ANIMATION_DURATION);
        itemAnimator.setMoveDuration(ANIMATION_DURATION);
        itemAnimator.setStepDelay(ANIMATION_DURATION / 5);
        // Compares holders by their on-screen Y, so rows higher on the screen sort first.
        itemAnimator.setComparator(new Comparator() {
            public int compareByY(RecyclerView.ViewHolder vh1, RecyclerView.ViewHolder vh2) {
                return Float.valueOf(vh1.itemView.getY()).compareTo(Float.valueOf(vh2.itemView.getY()));
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByY((RecyclerView.ViewHolder) lhs, (RecyclerView.ViewHolder) rhs);
            }
        });

        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addItemDecoration(new DividerDecoration(context, R.color.dt).setDrawOver(true));

        trustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing with an empty selection; updateButtonsState also disables the
                // button in that case.
                if (selectedPackages.size() != 0) {
                    trustSelectedApps();
                    Analytics.logEvent("DataThieves_TrustButton_Clicked");
                }
            }
        });
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPackages.size() == 0) {
                    return;
                }
                // Blocks repeated stop taps until the removal animations have finished and the
                // listener has been given the count.
                stopButton.setClickable(false);
                final int selectedCount = stopSelectedApps();
                // Deferred by one handler message, so the animation check runs after this click
                // handler has returned; the captured selectedCount is what the listener receives.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                stopButton.setClickable(true);
                                if (listener != null) {
                                    listener.onStopped(selectedCount);
                                }
                            }
                        });
                    }
                });
                Analytics.logEvent("DataThieves_StopButton_Clicked");
            }
        });

        updateEmptyState();
        Analytics.logEvent("Page_DataThieves_Viewed");
    }

    /**
     * With a non-null list the rows are shown at once; with null, background usage is queried over
     * the whole time range 0 to Long.MAX_VALUE and the filtered result is shown through handler.
     * On a load error only the progress view is hidden and the list stays as it was.
     */
    public void setData(final List<AppBackgroundUsageInfo> usageList, OnItemsStoppedListener listener) {
        this.listener = listener;
        if (usageList != null) {
            updateList(usageList);
        } else {
            BatteryAppUsageLoader
                    .getInstance()
                    .queryAppUsage(0, Long.MAX_VALUE, new BatteryAppUsageLoader.UsageListCallback() {
                        @Override
                        public void onData(final List<HSAppMobileUsageInfo> list, long totalMobileBgUsage) {
                            LogUtils.log(TAG, "getMobileBackgroundUsage() onSucceeded: list1.size() = " + list.size());
                            updateList(DataThievesUsageFilter.filterUsage(list));
                        }

                        @Override
                        public void onError(int error, String description) {
                            progressView.setVisibility(INVISIBLE);
                        }
                    }, handler);
        }
    }

    /**
     * Shortcut for setData with no list, which always goes through BatteryAppUsageLoader.
     */
    public void loadData(OnItemsStoppedListener listener) {
        setData(null, listener);
    }

    /**
     * Removes every pending runnable and message on handler, including the delayed empty-state
     * update and the posted stop notification; call it when the view is going away.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     *
     * @param list 数据的List
     */
    private void updateList(List<AppBackgroundUsageInfo> list) {
        // Replaces all app rows while keeping the header, and adds each package to
        // selectedPackages so every row shows as ticked after binding.
        List<FlexibleItem> itemList = new ArrayList<>();
        for (AppBackgroundUsageInfo entity : list) {
            itemList.add(new AppUsageItem(entity));
            selectedPackages.add(entity.packageName);
        }
        adapter.setItems(itemList);
        updateEmptyState();
        updateButtonsState();
        progressView.setVisibility(View.INVISIBLE);
        // Logs the row count as a bucket from getCountRange, so 15 apps is logged as 10~20.
        Analytics.logEvent("DataThieves_Page_Viewed", "amount", getCountRange(itemList.size()));
    }

    /**
     *
     * 主要处理的逻辑：
     * 更新数据和数据的位置
     * 更新用户的的使用记录
     */
    private void trustSelectedApps() {
        // Walks every adapter position, skipping the header, and collects the positions of
        // selected rows plus each package's last used time; if a package appears twice, the map
        // keeps one entry but both positions are removed.
        Map<String, Long> lastUsedTimeMap = new HashMap<>();
        final List<Integer> positionToRemove = new ArrayList<>();

        //用于记录选择以后的数据
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AppUsageItem) {
                AppUsageItem item = (AppUsageItem) adapter.getItem(i);
                if (selectedPackages.contains(item.info.packageName)) {
                    lastUsedTimeMap.put(item.info.packageName, item.info.lastUsedTime);
                    positionToRemove.add(i);
                }
            }
        }
        //添加用户信任的App名称
        WhoStealDataPrefs.addTrustedApps(lastUsedTimeMap.keySet());
        //将用户选择的App添加到操作记录中
        WhoStealDataPrefs.recordUsage(lastUsedTimeMap);
        //清空已经选择的App
        adapter.removeItems(positionToRemove);
        //清空selectedPackages
        selectedPackages.clear();
        //更新按钮状态
        updateButtonsState();

        //动画的开始执行
        handler.removeCallbacks(trustRunnable);
        // Removing first cancels a post that has not run yet, so at most one copy waits in the
        // queue.
        handler.post(trustRunnable);
    }

    /**
     * Collects selected rows the same way as trustSelectedApps, but instead of marking them
     * trusted it passes one HSAppMemory per distinct package to AppMemoryManager.startClean,
     * records usage, removes the rows, and returns how many distinct packages were sent to be
     * cleaned.
     */
    private int stopSelectedApps() {
        Map<String, Long> lastUsedTimeMap = new HashMap<>();
        final List<Integer> positionToRemove = new ArrayList<>();

        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AppUsageItem) {
                AppUsageItem item = (AppUsageItem) adapter.getItem(i);
                if (selectedPackages.contains(item.info.packageName)) {
                    lastUsedTimeMap.put(item.info.packageName, item.info.lastUsedTime);
                    positionToRemove.add(i);
                }
            }
        }

        List<HSAppMemory> memoryList = new ArrayList<>();
        for (String packageName : lastUsedTimeMap.keySet()) {
            memoryList.add(new HSAppMemory(packageName));
        }
        // Cleaning is started without waiting for a result; every callback is empty, so row
        // removal and the returned count do not depend on its outcome.
        AppMemoryManager.getInstance()
                .startClean(memoryList, new AppMemoryManager.ProcessCallback() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onProgress(int code, int progress, HSAppMemory processName) {

                    }

                    @Override
                    public void onCompleted(List<HSAppMemory> processNames, long releasedMemory) {

                    }

                    @Override
                    public void onError(int code, String description) {

                    }
                }, handler);

        // Only records usage; unlike trustSelectedApps it does not call addTrustedApps.
        WhoStealDataPrefs.recordUsage(lastUsedTimeMap);

        adapter.removeItems(positionToRemove);
        selectedPackages.clear();
        updateButtonsState();
        // Same single-pending-post rule as for trustRunnable.
        handler.removeCallbacks(stopRunnable);
        handler.post(stopRunnable);
        return memoryList.size();
    }

    //当用户信任名单只有一个header时，显示无数据图标
    private void updateEmptyState() {
        if (adapter.getItemCount() <= 1) {
            recyclerView.setVisibility(View.INVISIBLE);
            // Cancels a running fade first so a repeated call restarts from alpha 0 rather than
            // continuing an earlier animation.
            emptyView.animate().cancel();
            emptyView.setAlpha(0f);
            emptyView.setVisibility(View.VISIBLE);
            //0.5s alpha 0->1
            emptyView.animate().alpha(1f).setDuration(500).start();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both buttons follow selectedPackages: enabled with active colours when anything is ticked,
     * otherwise disabled with muted colours.
     */
    private void updateButtonsState() {
        if (selectedPackages.size() > 0) {
            trustButton.setEnabled(true);
            trustButtonText.setTextColor(ColorCompat.getColor(getContext(), R.color.bs));
            stopButton.setEnabled(true);
            // A null filter clears the gray tint applied by the disabled branch.
            stopButton.getBackground().setColorFilter(null);
            stopButtonText.setTextColor(ColorCompat.getColor(getContext(), R.color.le));
        } else {
            trustButton.setEnabled(false);
            trustButtonText.setTextColor(ColorCompat.getColor(getContext(), R.color.bq));
            stopButton.setEnabled(false);
            // SRC_ATOP paints gray only over the background's drawn pixels, so its shape stays
            // while the colour goes gray.
            stopButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            stopButtonText.setTextColor(ColorCompat.getColor(getContext(), R.color.lf));
        }
    }

    /**
     * Upper bounds are inclusive: 10 gives 1~10, 11 gives 10~20, 100 gives 50~100 and 101 gives
     * 100+; zero or a negative count gives 0.
     */
    private String getCountRange(int count) {
        return count <= 0 ? "0" :
                (count <= 10 ? "1~10" :
                        (count <= 20 ? "10~20" :
                                (count <= 50 ? "20~50" :
                                        (count <= 100 ? "50~100" : "100+"))));
    }

    /**
     * Header row with nothing to bind; it cannot be selected or dragged, and identity equality
     * keeps it distinct from every other item.
     */
    class SpacerItem extends FlexibleItem<SpacerViewHolder> {

        @Override
        public int getLayoutRes() {
            return R.layout.h7;
        }

        @Override
        public SpacerViewHolder createViewHolder(ItemAdapter itemAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
            return new SpacerViewHolder(layoutInflater.inflate(getLayoutRes(), null), itemAdapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter itemAdapter, SpacerViewHolder item, int position, List payloads) {

        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public boolean isDraggable() {
            return false;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }
    }

    /**
     * One row per app. equals compares the wrapped info by value while hashCode uses only the
     * package name, which is consistent because equal infos share a package name.
     */
    class AppUsageItem extends FlexibleItem<AppUsageViewHolder> {
        private final AppBackgroundUsageInfo info;

        private AppUsageItem(AppBackgroundUsageInfo info) {
            this.info = info;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.h6;
        }

        @Override
        public AppUsageViewHolder createViewHolder(ItemAdapter itemAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
            return new AppUsageViewHolder(layoutInflater.inflate(getLayoutRes(), null), itemAdapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter itemAdapter, AppUsageViewHolder item, int position, List payloads) {
            // Loads the app icon by package name into the row's image view.
            ImageLoader.createRequest(getContext())
                    .load(info.packageName)
                    .into(item.iconView);
            item.nameView.setText(AppLabelProvider.getInstance().getLabel(info.packageName));
            item.sizeView.setText(Formatter.formatFileSize(MainApplication.getAppContext(), info.usageBytes));
            // The checkbox is set from selectedPackages on every bind, so a recycled row shows the
            // current selection rather than that of the row it last showed.
            item.checkBox.setChecked(selectedPackages.contains(info.packageName));
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof AppUsageItem && ((AppUsageItem) o).info.equals(info);
        }

        @Override
        public int hashCode() {
            return info.packageName.hashCode();
        }
    }

    class SpacerViewHolder extends BaseViewHolder {
        private SpacerViewHolder(View view, ItemAdapter itemAdapter) {
            super(view, itemAdapter);
        }
    }

    class AppUsageViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView sizeView;
        private final CheckBox checkBox;

        private AppUsageViewHolder(View itemView, final ItemAdapter adapter) {
            super(itemView, adapter);
            iconView = (ImageView) itemView.findViewById(R.id.a__);
            nameView = (TextView) itemView.findViewById(R.id.a_d);
            sizeView = (TextView) itemView.findViewById(R.id.a_c);
            checkBox = (CheckBox) itemView.findViewById(R.id.a_b);
            // The whole row is the click target; the checkbox only mirrors the selection state.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects rows already removed; the
                    // type check ignores clicks that resolve to the spacer header.
                    if (adapter.getItem(getAdapterPosition()) instanceof AppUsageItem) {
                        AppUsageItem item = (AppUsageItem) adapter.getItem(getAdapterPosition());
                        String packageName = item.info.packageName;
                        // Toggles the package in the set, then refreshes both buttons and this
                        // row's checkbox from the set.
                        if (!selectedPackages.contains(packageName)) {
                            selectedPackages.add(packageName);
                        } else {
                            selectedPackages.remove(packageName);
                        }
                        updateButtonsState();
                        checkBox.setChecked(selectedPackages.contains(packageName));
                    }
                }
            });
        }
    }

    /**
     * Called with the number of distinct packages sent to be cleaned, after their row removals
     * have finished animating.
     */
    public interface OnItemsStoppedListener {
        void onStopped(int stoppedCount);
    }
}
