/*
 * Shows mobile data usage for the current billing cycle and the two before it, in three tabs
 * backed by DataUsageFragment pages. Each onResume starts a chain: a MonthQuery for index 0 goes
 * to the handler, which asks BatteryAppUsageLoader for per-app usage in that cycle's range.
 * Entries flagged foreground are folded into one aggregate entry, and the rest are sorted and
 * trimmed. Once a total-usage callback returns, the result goes to the fragment at the same index,
 * the tab is retitled, and the next index is queued until all three are loaded. loadGeneration is
 * bumped for each chain and stamped into every query, so results from an earlier chain are
 * dropped. Fragments, tab views and query indexes all share the same positions 0 to 2.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

public class DataMonitorMainActivity extends BaseActivity {

    private static final String TAG = "DataMonitorMainActivity";
    private static final String[] MONTH_LABELS = {"current month", "last month", "month before last"};

    private static final int TAB_COUNT = 3;
    /**
     * Used three ways: as the first non-current tab index, as the step from one cycle query to the
     * next, and as the one-based offset in the analytics page label.
     */
    private static final int FIRST_INDEX = 1;
    private static final int MSG_LOAD_USAGE = 2;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Position 0 is the current cycle, 1 the previous and 2 the one before. MonthQuery.month
     * indexes this list directly.
     */
    private List<DataUsageFragment> fragments = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    /**
     * Incremented by requestUsage at the start of every new load chain. Callbacks compare it with
     * their query's stamp to discard results from a superseded chain.
     */
    private int loadGeneration;
    /**
     * One billing-cycle request. The constructor turns a start time, a cycle offset and a settle
     * day into the [from, to] range, and the handler fills in the usage list and total.
     */
    class MonthQuery {
        /**
         * Aggregate entry into which the getLastUsedTime values of all foreground-flagged usages
         * are summed. It is added to the list as one row.
         */
        private final HSAppMobileUsageInfo systemUsage =
                new HSAppMobileUsageInfo("DataMonitorMainActivitySystemApplications");

        /**
         * Field initializer, so it captures the generation current when the query is built. A
         * follow-up query built after the generation check therefore carries the same value.
         */
        final int generation = loadGeneration;
        final long startTime;
        final int month;
        final int settleDay;
        private final List<HSAppMobileUsageInfo> usageList;

        final long from;
        final long to;
        long total;

        /**
         * Each query also calls startMobileMonitor before computing its range through
         * BillingCycleUtils.getCycleRange.
         */
        private MonthQuery(long startTime, int month, int settleDay) {
            this.startTime = startTime;
            this.month = month;
            this.settleDay = settleDay;
            this.systemUsage.setForeground(true);
            this.usageList = new ArrayList<>();

            BatteryAppUsageLoader.getInstance().startMobileMonitor();
            ValuePair range = BillingCycleUtils.getCycleRange(startTime, month, settleDay);
            this.from = (long) range.first;
            this.to = (long) range.second;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses the month offset only, so queries for the same cycle from different
            // generations compare equal. hashCode matches this.
            return obj instanceof MonthQuery && this.month == ((MonthQuery) obj).month;
        }

        @Override
        public int hashCode() {
            return month;
        }
    }
    /**
     * Created as an activity field, so it is bound to the main thread's looper. Its messages and
     * the runnables posted to it run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger2.log(TAG, "handleMessage msg.what = " + msg.what);
            // The cast happens before the switch, so every message sent to this handler must carry
            // a MonthQuery in obj.
            final MonthQuery query = (MonthQuery) msg.obj;
            switch (msg.what) {
                case MSG_LOAD_USAGE:
                    BatteryAppUsageLoader.getInstance().queryMobileUsage(query.from, query.to,
                            new BatteryAppUsageLoader.UsageListCallback() {
                                @Override
                                public void onData(List<HSAppMobileUsageInfo> from, long totalUsage) {
                                    // Non-foreground entries are kept as separate rows. Foreground
                                    // ones only add to the aggregate.
                                    for (HSAppMobileUsageInfo usage : from) {
                                        if (!usage.isForeground()) {
                                            query.usageList.add(usage);
                                        } else {
                                            query.systemUsage.setLastUsedTime(query.systemUsage.getLastUsedTime()
                                                    + usage.getLastUsedTime());
                                        }
                                    }
                                    Logger2.log(TAG, "onSucceeded(): list.size() = " + query.usageList.size());
                                    // The total comes from this first callback. The value passed
                                    // to onResult below is not stored.
                                    query.total = totalUsage;
                                    // The aggregate is always added. If nothing was summed into
                                    // it, its value is 0 and the trim loop below can remove it.
                                    query.usageList.add(query.systemUsage);
                                    Collections.sort(query.usageList, new Comparator<HSAppMobileUsageInfo>() {
                                        @Override
                                        public int compare(HSAppMobileUsageInfo lhs, HSAppMobileUsageInfo rhs) {
                                            // The comparison is negated, so the list sorts in
                                            // descending order of getLastUsedTime. For example,
                                            // values 5, 20, 0 become 20, 5, 0.
                                            return -Long.valueOf(lhs.getLastUsedTime()).compareTo(rhs.getLastUsedTime());
                                        }
                                    });
                                    // After the descending sort, entries with 0 gather at the tail
                                    // as long as no value is negative. The loop pops them from the
                                    // end until the last entry is non-zero or the list is empty.
                                    while (!query.usageList.isEmpty()
                                            && query.usageList.get(query.usageList.size() - 1).getLastUsedTime() == 0) {
                                        query.usageList.remove(query.usageList.get(query.usageList.size() - 1));
                                    }

                                    // A second asynchronous call for the same range. The UI update
                                    // waits for it, and its result is gated by the generation
                                    // check.
                                    BatteryAppUsageLoader.getInstance().getMobileUsageTotalAsync(query.from, query.to,
                                            new BatteryAppUsageLoader.UsageTotalCallback() {
                                        @Override
                                        public void onResult(long totalUsage) {
                                            // The callback is moved onto the handler so the
                                            // fragment and tab updates run on the UI thread.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A newer requestUsage has started another chain, so
                                                    // this result and the rest of this chain are
                                                    // dropped.
                                                    if (query.generation != loadGeneration) {
                                                        return;
                                                    }
                                                    fragments.get(query.month).setUsageData(
                                                            query.usageList, query.from, query.to, query.total);
                                                    GregorianCalendar gc = new GregorianCalendar();
                                                    gc.setTimeInMillis(query.from);
                                                    // The tab is renamed after the calendar month in
                                                    // which the cycle starts. R.array.c is indexed by
                                                    // Calendar.MONTH (0 to 11).
                                                    setTabTitle(query.month, getResources()
                                                            .getStringArray(R.array.c)[gc.get(Calendar.MONTH)]);
                                                    // Continues the chain one cycle back: 0 queues 1, 1
                                                    // queues 2, and 2 stops. The same startTime and
                                                    // settle day are reused, and the month offset
                                                    // selects the earlier cycle.
                                                    if (query.month < TAB_COUNT - 1) {
                                                        obtainMessage(MSG_LOAD_USAGE, new MonthQuery(
                                                                        query.startTime, query.month + FIRST_INDEX, query.settleDay))
                                                                .sendToTarget();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onError(int errType, String errDetail) {
                                    // The error is only logged. The chain stops here, so later
                                    // cycles stay unloaded until the next requestUsage.
                                    Logger2.log(TAG, "onFailed: " + errDetail);
                                }

                            }, handler);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.log(TAG, "onCreate() begin");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(R.string.jb);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.j6);
        // With three pages, a limit of 2 keeps every page instantiated once the pager is set up.
        viewPager.setOffscreenPageLimit(2);

        // The current-cycle page gets its own empty-state text (R.string.iz). The two earlier
        // cycles share R.string.iy.
        DataUsageFragment dataUsageFragment = new DataUsageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DataUsageFragment.EXTRA_EMPTY_CONTENT_TEXT,
                getString(R.string.iz));
        dataUsageFragment.setArguments(bundle);
        fragments.add(dataUsageFragment);
        for (int index = FIRST_INDEX; index < TAB_COUNT; index++) {
            DataUsageFragment usageFragment = new DataUsageFragment();
            Bundle usageBundle = new Bundle();
            usageBundle.putString(DataUsageFragment.EXTRA_EMPTY_CONTENT_TEXT,
                    getString(R.string.iy));
            usageFragment.setArguments(usageBundle);
            fragments.add(usageFragment);
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        tabLayout = (TabLayout)findViewById(R.id.j5);
        // Tab selection drives the pager and the highlight colour. The analytics label is
        // one-based, so tab 0 is reported as "1".
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab){
                int selectedTab = tab.getPosition();
                viewPager.setCurrentItem(selectedTab);
                selectTab(selectedTab);
                EventLogger.logEventWithParams("DataMonitor_DetailPage_Viewed",
                        "WhichPage", String.valueOf(selectedTab + FIRST_INDEX));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab){
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab){
            }
        });

        // Start of the current cycle, used only for the initial tab titles. Each loop pass below
        // steps it back one reset, so tabs 0 to 2 show the months of the current and two previous
        // cycles before any data arrives.
        long fromTime = BillingCycleUtils.previousResetTime(
                System.currentTimeMillis() + 1, DataMonitorPrefs.getSettleDate());
        for (int index = 0; index < TAB_COUNT; index++) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            View layout = LayoutInflater.from(this).inflate(R.layout.e8, null);

            TextView tabView = (TextView) layout.findViewById(R.id.a1z);
            // Each custom tab view takes a third of the display width and is 48 dp tall. For
            // example, 1080 px gives 360 px per tab.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width / TAB_COUNT, SystemUtils.dpToPx(48));
            layout.setLayoutParams(layoutParams);
            tabView.setTextColor(getResources().getColor(R.color.lf));
            tabView.setText(getResources().getStringArray(R.array.c)[0]);
            tabViews.add(layout);
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(fromTime);
            setTabTitle(index, getResources().getStringArray(R.array.c)[gc.get(Calendar.MONTH)]);
            fromTime = BillingCycleUtils.previousResetTime(fromTime, DataMonitorPrefs.getSettleDate());
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(layout);
            tabLayout.addTab(tab);
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab strip in step with swipes. The tab listener above covers the reverse
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    /**
     * Skips the request while a load message is still queued. Async queries already in flight are
     * not queued messages, so they are invalidated through the generation bump instead.
     */
    private void requestUsage() {
        if (!handler.hasMessages(MSG_LOAD_USAGE)) {
            loadGeneration++;
            // Month offset 0 is the current cycle, anchored at the present time and the saved
            // settle day.
            MonthQuery query = new MonthQuery(System.currentTimeMillis(), 0, DataMonitorPrefs.getSettleDate());
            handler.obtainMessage(MSG_LOAD_USAGE, query).sendToTarget();
            Logger2.log(TAG, "refresh(), from = "
                    + BillingCycleUtils.formatTime(query.from) + ", to = " + BillingCycleUtils.formatTime(query.to));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Opens the settings screen. On return, onResume reloads with whatever settle day is
            // then stored.
            case R.id.asl: {
                Intent i = new Intent(this, DataMonitorSettingActivity.class);
                startActivity(i);
                break;
            }
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.e, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Colours the chosen tab with R.color.le and every other tab with R.color.lf.
     */
    private void selectTab(int position) {
        for (int index = 0; index < tabViews.size(); index++) {
            TextView sorts1 = (TextView) tabViews.get(index).findViewById(R.id.a1z);
            sorts1.setTextColor(index == position ? getResources().getColor(R.color.le)
                    : getResources().getColor(R.color.lf));
        }
    }

    /**
     * The position must be an existing index in tabViews, which holds three entries after
     * onCreate.
     */
    private void setTabTitle(int position, String title) {
        TextView sorts = (TextView) tabViews.get(position).findViewById(R.id.a1z);
        sorts.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads all three cycles on every resume, so returning from settings or another app
        // shows fresh data.
        requestUsage();
    }

    @Override
    public void onDestroy() {
        // Clears queued load messages and posted UI runnables so no further tab or fragment
        // updates are processed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getCurrentTheme() {
        return R.style.fi;
    }

    @Override
    public void setStatusBarColor() {
        // Same translucent status bar approach as the guide screen. Here the header view gets top
        // padding equal to the status bar height instead of a margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucentStatusBar(this);
            StatusBarHelper.setStatusBarTint(this, 44);
            View statusBar = findViewById(R.id.j4);
            statusBar.setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }
}
