/*
 * Shows one billing cycle's usage: a circular progress and percentage against the saved monthly
 * plan, the used and plan sizes, the cycle's date range, and a per-app list through
 * DataUsageAdapter. The owning DataMonitorMainActivity pushes data in through setUsageData, which
 * copies it into fields and redraws. onResume redraws from the last stored data. The host activity
 * serves as the Context for formatting and for the adapter.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.bridazo.test.module.datamonitor.view.CircleProgress;
import com.bridazo.test.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DataUsageFragment extends Fragment {
    public static final String EXTRA_INFO_LIST = "DataMonitorDataUsageFragment.EXTRA_INFO_LIST";
    public static final String EXTRA_FROM = "DataMonitorDataUsageFragment.EXTRA_FROM";
    public static final String EXTRA_TO = "DataMonitorDataUsageFragment.EXTRA_TO";
    public static final String EXTRA_TOTAL_USAGE = "DataMonitorDataUsageFragment.EXTRA_TOTAL_USAGE";
    public static final String EXTRA_EMPTY_CONTENT_TEXT = "EXTRA_EMPTY_CONTENT_TEXT";
    private static final String TAG = "DataMonitorDataUsageFragment";

    private View emptyView;
    private View contentView;
    private CircleProgress progressView;
    private TypefaceTextView percentText;
    private TextView usedText;
    private TextView totalText;
    private TextView periodText;
    private RelativeLayout chartLayout;
    private View headerView;
    private ListView listView;
    private DataUsageAdapter adapter;
    private DataMonitorMainActivity listener;
    /**
     * The caller's list is copied into this one on each setUsageData call, so the fragment keeps
     * its own snapshot.
     */
    private final List<HSAppMobileUsageInfo> usageList = new ArrayList<>();
    private long from;
    private long to;
    private long totalUsage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast directly, so this fragment can only be attached to a
        // DataMonitorMainActivity. Any other host throws ClassCastException.
        listener = (DataMonitorMainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so listener is already set when the adapter is built.
        adapter = new DataUsageAdapter(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fj, container, false);
        // Starts the mobile monitor each time the view is created, as MonthQuery's constructor
        // also does.
        BatteryAppUsageLoader.getInstance().startMobileMonitor();
        emptyView = rootView.findViewById(R.id.a4y);
        contentView = rootView.findViewById(R.id.a58);
        ((TextView) rootView.findViewById(R.id.a5_)).setText(getArguments().getString(EXTRA_EMPTY_CONTENT_TEXT, ""));
        // When totalUsage is 0, contentView is shown and emptyView hidden. Any non-zero total
        // reverses this. refreshViews repeats the same rule.
        emptyView.setVisibility(totalUsage == 0 ? View.INVISIBLE : View.VISIBLE);
        contentView.setVisibility(totalUsage == 0 ? View.VISIBLE : View.INVISIBLE);

        //find view from xml
        progressView = (CircleProgress) rootView.findViewById(R.id.a50);
        percentText = (TypefaceTextView) rootView.findViewById(R.id.a52);
        usedText = (TextView) rootView.findViewById(R.id.a53);
        totalText = (TextView) rootView.findViewById(R.id.a55);
        periodText = (TextView) rootView.findViewById(R.id.a56);
        chartLayout = (RelativeLayout) rootView.findViewById(R.id.a4z);
        //find listview
        headerView = inflater.inflate(R.layout.ft, null);
        listView = (ListView) rootView.findViewById(R.id.a57);
        // The header is not selectable and is added before setAdapter, which ListView required
        // before API 19.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Redraws from the stored fields. Everything sits in one try block, so an exception is
     * swallowed and the redraw is skipped, for example when setUsageData arrives before
     * onCreateView has set the views. onResume then redraws from the stored data.
     */
    private void refreshViews() {
        try {
            emptyView.setVisibility(totalUsage == 0 ? View.INVISIBLE : View.VISIBLE);
            contentView.setVisibility(totalUsage == 0 ? View.VISIBLE : View.INVISIBLE);
            Logger2.log(TAG, "refresh() from = " + BillingCycleUtils.formatTime(from) + ", to = " + BillingCycleUtils.formatTime(to));

            long monthlyPlan = DataMonitorPrefs.getMonthlyPlan();
            // Plain double division, so a plan of 0 gives Infinity, or NaN when usage is also 0,
            // rather than an exception. For example, 750 MB used of a 1024 MB plan gives about
            // 0.732.
            float progress = (float) ((double) totalUsage / (double)monthlyPlan);
            progressView.setProgress(progress);
            //set percent
            percentText.setText(String.valueOf((int) ((progress > 1.0 ? 1.0 : progress) * 100.0)));
            //set used size
            usedText.setText(Formatter.formatFileSize(listener, totalUsage));
            //set total size
            totalText.setText(Formatter.formatFileSize(listener, monthlyPlan));
            //set period
            periodText.setText(listener.getString(R.string.it,
                    formatMonthDay(listener, from), formatMonthDay(listener, to)));
            // The adapter also receives the total, alongside the per-app list.
            adapter.updateData(usageList, totalUsage);
        } catch (Exception e) {
            // Do nothing in case of exception
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * @param usageList data usage list of some category
     * @param totalUsage total usage in the duration
     */
    public void setUsageData(List<HSAppMobileUsageInfo> usageList, long from, long to, long totalUsage) {
        // Stores everything before redrawing, so a swallowed failure in refreshViews still leaves
        // the data ready for the next onResume.
        this.usageList.clear();
        this.usageList.addAll(usageList);
        this.from = from;
        this.to = to;
        this.totalUsage = totalUsage;
        refreshViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Month names come from R.array.d indexed 0 to 11, and day labels from R.array.a indexed by
     * day minus 1. R.array.a therefore needs at least 31 entries so day 31 does not go out of
     * bounds.
     */
    private String formatMonthDay(Context context, long timestamp) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timestamp);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return context.getString(R.string.j_,
                context.getResources().getStringArray(R.array.d)[month],
                context.getResources().getStringArray(R.array.a)[day - 1]);
    }
}
