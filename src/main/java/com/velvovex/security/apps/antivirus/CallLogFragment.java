/*
 * Lists the device call log grouped by phone number, with three-state checkboxes, and deletes the
 * chosen entries. loadCallLogs queries the log on a worker thread and updates the stored last
 * count. It then builds a flat list of one select-all row followed by one group row per number,
 * and hands it to showItems on the UI thread. A click on the delete button collects the selected
 * entries and removes their rows with a staggered swipe animation. It deletes them from the log on
 * another thread and, once the animations end, opens a promotion screen and finishes the host
 * activity. Two listeners link the select-all row and the groups in both directions.
 */
package com.velvovex.security.apps.antivirus;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velvovex.security.apps.antivirus.CallAssistantUtils.CallLogEntry;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallLogFragment extends Fragment {
    private static final String TAG = "CallLogFragment";
    public static final String PREFS_NAME_CALL_LOG = "optimizer_file_call_log";
    public static final String PREF_KEY_LAST_CALL_LOG_COUNT = "PREF_KEY_LAST_CALL_LOG_COUNT";
    /**
     * Sentinel that readInt returns when no count has been stored yet.
     */
    public static final int NO_VALUE = -1;
    /**
     * Only a third of this is used: 100 ms before the code starts waiting for the remove
     * animations to end.
     */
    private static final long UPDATE_DELAY_MS = 300;

    /**
     * Every removal creates a new one and installs it on the RecyclerView, replacing the
     * ListItemAnimator set in initViews.
     */
    private CardItemAnimator removeAnimator;

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private FrameLayout contentContainer;
    private ItemAdapter<FlexibleItem> adapter;
    private CallLogHeader.OnSelectionChangeListener groupListener;
    private CallLogHeaderItem.CheckedStateListener headerListener;
    private CallAssistantActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is already set here because onAttach runs before onCreate. Cancelling 803024
        // removes the notification that CallLogClearNotifier posts under the same id.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(803024);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fi, container, false);
        // The views and both listeners must exist before loadCallLogs. Its result goes through
        // buildItems, which attaches those listeners, and then to showItems, which touches the
        // views.
        initViews(view);
        loadCallLogs();

        // 通话清理页面浏览量
        EventLogger.logEvent("CallAss_Page_CallLog_Viewed");
        AnalyticsTracker.logTopicEvent("", "sy3_callass_page_calllog_viewed");
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because of this cast the fragment can only be attached to a CallAssistantActivity; any
        // other host throws ClassCastException.
        activity = (CallAssistantActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        // The adapter starts empty; showItems fills it once the background query finishes.
        adapter = new ItemAdapter<>(null);
        adapter.getAnimationSettings().setAnimationOnScrolling(true).setAnimationDuration(175L).setAnimationInterpolator(new EaseInInterpolator());
        SmoothScrollLinearLayoutManager linearLayoutManager = new SmoothScrollLinearLayoutManager(activity);

        recyclerView = view.findViewById(R.id.a4t);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new ListItemAnimator());

        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.a4u);
        contentContainer = view.findViewById(R.id.a4w);

        Button deletionButton = view.findViewById(R.id.a4x);
        deletionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the click does nothing, so an empty delete logs no event.
                final List<CallLogEntry> entries = getSelectedCallLogs();
                if (!entries.isEmpty()) {
                    deleteCallLogs(entries);

                    // 点击通话记录清理按钮
                    EventLogger.logEvent("CallAss_Page_CallLog_Clean_Clicked");
                    AnalyticsTracker.logTopicEvent("", "sy3_callass_page_calllog_clean_clicked");
                }
            }
        });

        // Group rows call this after their selection changes, so the select-all row is worked out
        // again from every group.
        groupListener = new CallLogHeader.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged() {
                updateHeaderCheckState();
            }
        };

        // The select-all row pushes its state down to every group, passing true only for a full
        // check and false otherwise.
        headerListener = new CallLogHeaderItem.CheckedStateListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                for (ExpandableParent parent : adapter.getExpandableParents()) {
                    CallLogHeader header = (CallLogHeader) parent;
                    header.setAllChecked(isChecked);
                }
            }
        };
    }

    /**
     * Sums up the groups into the select-all row. If every group is full the result is 2, if none
     * is full or partial it is 0, and anything else gives 1. Example: three groups, two full and
     * one partial, give 1. It relies on buildItems putting the select-all row at position 0.
     */
    private void updateHeaderCheckState() {
        Logger2.debug(TAG, "updateAllCheckBoxStatus()");
        int checkboxFullCount = 0;
        int checkboxPartialCount = 0;
        for (ExpandableParent parent : adapter.getExpandableParents()) {
            CallLogHeader header = (CallLogHeader) parent;
            int checkedState = header.getCheckState();
            if (checkedState == 2) {
                checkboxFullCount++;
            } else if (checkedState == 1) {
                checkboxPartialCount++;
            }
        }

        CallLogHeaderItem headerItem = null;
        if (adapter.getItem(0) instanceof CallLogHeaderItem) {
            headerItem = (CallLogHeaderItem) adapter.getItem(0);
        }

        if (headerItem != null) {
            if (checkboxFullCount == adapter.getExpandableParents().size()) {
                headerItem.setCheckedState(2);
            } else if (checkboxFullCount == 0 && checkboxPartialCount == 0) {
                headerItem.setCheckedState(0);
            } else {
                headerItem.setCheckedState(1);
            }
        }
    }

    /**
     * The stored last count is written when none exists or when the log has shrunk, and is never
     * raised here. Example: stored 50 and 45 now gives 45, while stored 50 and 60 now keeps 50.
     */
    private void loadCallLogs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(TAG, "startQueryAllCallLog() new Thread start");
                List<CallLogEntry> callList = CallAssistantUtils.getAllCallLogs();
                int count = callList.size();
                SettingsManager preference = SettingsManager.create(activity, PREFS_NAME_CALL_LOG);
                int preCount = preference.readInt(PREF_KEY_LAST_CALL_LOG_COUNT, NO_VALUE);
                if (preCount == NO_VALUE) {
                    preference.saveInt(PREF_KEY_LAST_CALL_LOG_COUNT, count);
                } else if (count < preCount) {
                    preference.saveInt(PREF_KEY_LAST_CALL_LOG_COUNT, count);
                }
                // Grouping also runs on the worker thread, so only the view and adapter update
                // happens on the UI thread.
                final List<FlexibleItem> itemList = buildItems(callList);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showItems(itemList);
                    }
                });
            }
        }).start();
    }

    private void showItems(List<FlexibleItem> itemList) {
        // The query can finish after the fragment has been removed; in that case the result is
        // dropped and no view is touched.
        if (!isAdded()) {
            return;
        }
        // An empty list shows the empty view in place of the list, with a different background
        // colour.
        if (itemList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            contentContainer.setBackgroundColor(activity.getResources().getColor(R.color.ge));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            contentContainer.setBackgroundColor(activity.getResources().getColor(R.color.le));
        }
        adapter.updateItems(itemList);

        PromoteUtil.preLoadAd("CallAssistant");
    }

    /**
     * The rows leave the screen first. The deletion and the recount follow on a worker thread, and
     * the recount overwrites the stored last count.
     */
    private void deleteCallLogs(final List<CallLogEntry> entries) {
        removeSelectedItems(entries);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallAssistantUtils.removeCallLogs(entries);
                int totalCount = CallAssistantUtils.getCallLogCount();
                SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME_CALL_LOG).saveInt(PREF_KEY_LAST_CALL_LOG_COUNT, totalCount);
            }
        }).start();
    }

    /**
     * Walks the flat adapter list in order. A fully checked group (state 2) adds all its children,
     * and when isChecked() is true the index jumps past its child rows. A partly checked group
     * (state 1) that is not checked itself adds only its checked children. Child rows reached
     * directly add themselves when checked.
     */
    private List<CallLogEntry> getSelectedCallLogs() {
        List<CallLogEntry> selectedCallLogList = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof CallLogHeader) {
                CallLogHeader header = (CallLogHeader) adapter.getItem(i);
                if (header.getCheckState() == 2) {
                    List<CallLogItem> items = header.getItems();
                    for (CallLogItem item : items) {
                        selectedCallLogList.add(item.getInfo());
                    }
                    // the header's child rows follow it and are already counted
                    if (header.isChecked()) i += header.getItems().size();
                } else if (header.getCheckState() == 1) {
                    if (!header.isChecked()) {
                        List<CallLogItem> items = header.getItems();
                        for (CallLogItem item : items) {
                            if (item.isChecked()) {
                                selectedCallLogList.add(item.getInfo());
                            }
                        }
                    }
                }
            } else if (adapter.getItem(i) instanceof CallLogItem) {
                CallLogItem item = (CallLogItem) adapter.getItem(i);
                if (item.isChecked()) selectedCallLogList.add(item.getInfo());
            }
        }
        Logger2.debug(TAG, "getSelectedCallLogList() selectedCallLogList size is " + selectedCallLogList.size());
        return selectedCallLogList;
    }

    /**
     * Uses the same walk as getSelectedCallLogs. A fully checked group queues its own position. In
     * a partly checked group, checked children are unchecked and dropped from the group's list. A
     * child row whose entry is in entries is unchecked, detached from its group and queued.
     * Positions are queued in ascending order and removed in one call.
     */
    private void removeSelectedItems(final List<CallLogEntry> entries) {
        final List<Integer> positionsToRemove = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof CallLogHeader) {
                CallLogHeader header = (CallLogHeader) adapter.getItem(i);
                if (header.getCheckState() == 2) {
                    positionsToRemove.add(i);
                    if (header.isChecked()) i += header.getItems().size();
                } else if (header.getCheckState() == 1) {
                    if (!header.isChecked()) {
                        Iterator<CallLogItem> iterator = header.getItems().iterator();
                        while (iterator.hasNext()) {
                            CallLogItem item = iterator.next();
                            if (item.isChecked()) {
                                item.setChecked(false);
                                iterator.remove();
                            }
                        }
                    }
                }
            } else if (adapter.getItem(i) instanceof CallLogItem) {
                CallLogItem item = (CallLogItem) adapter.getItem(i);
                if (entries.contains(item.getInfo())) {
                    item.setChecked(false);
                    CallLogHeader header = (CallLogHeader) item.getHeader();
                    header.removeItem(item);
                    positionsToRemove.add(i);
                }
            }
        }

        removeAnimator = new CardItemAnimator() {
            @Override
            protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int index) {
                // Each removed row slides left by the full width of the root view over 300 ms.
                ViewAnimations.animate(holder.itemView)
                        .translationX(-holder.itemView.getRootView().getWidth())
                        .setDuration(300L)
                        .setStartDelay(0L)
                        .setInterpolator(interpolator)
                        .setListener(new RemoveAnimatorListener(holder))
                        .start();
            }
        };
        removeAnimator.setAddDuration(300L);
        removeAnimator.setRemoveDuration(300L);
        removeAnimator.setMoveDuration(300L);
        // The step delay staggers the removals 60 ms apart, and the comparator orders the holders
        // by vertical position, smallest Y first.
        removeAnimator.setStepDelay(60L);
        removeAnimator.setComparator(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                RecyclerView.ViewHolder viewHolder1 = (RecyclerView.ViewHolder) o1;
                RecyclerView.ViewHolder viewHolder2 = (RecyclerView.ViewHolder) o2;
                return Float.valueOf(viewHolder1.itemView.getY()).compareTo(viewHolder2.itemView.getY());
            }
        });
        recyclerView.setItemAnimator(removeAnimator);

        adapter.removeItems(positionsToRemove);

        // The Handler is created on the UI thread because this runs from the delete click. After
        // 100 ms it asks the animator to call back once the running animations end. Only then does
        // it refresh every row and leave the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        adapter.notifyDataSetChanged();
                        showDeletedToast(entries.size());
                    }
                });
            }
        }, UPDATE_DELAY_MS / 3);
    }

    /**
     * Builds the message from the plural string for the deleted count, opens the promotion screen,
     * then finishes the host activity, so the list is not shown again after a delete.
     */
    private void showDeletedToast(int size) {
        PromoteUtil.startPromoteActivity(activity, "CallAssistant", activity.getString(R.string.qk), activity.getString(R.string.sp), String.format(activity.getResources().getQuantityString(R.plurals.f, size), size));
        activity.finish();
    }

    /**
     * Groups entries by number in the order each number first appears: the map is used for lookup
     * and numberList keeps the order. Example: entries for A, B, A give the select-all row, then
     * group A with two children, then group B with one. An empty input gives an empty list, which
     * showItems turns into the empty view.
     */
    private List<FlexibleItem> buildItems(List<CallLogEntry> callList) {
        List<FlexibleItem> itemList = new ArrayList<>();
        if (callList.isEmpty()) {
            Logger2.debug(TAG, "getCallLogItemListTest() allCallList is empty");
        } else {
            CallLogHeaderItem headerItem = new CallLogHeaderItem();
            itemList.add(headerItem);
            headerItem.setListener(headerListener);

            Map<String, List<CallLogEntry>> numToLogList = new HashMap<>();
            List<String> numberList = new ArrayList<>();

            for (CallLogEntry info : callList) {
                String number = info.number;
                if (numToLogList.containsKey(number)) {
                    List<CallLogEntry> infoList = numToLogList.get(number);
                    infoList.add(info);
                } else {
                    numberList.add(number);
                    List<CallLogEntry> infoList = new ArrayList<>();
                    infoList.add(info);
                    numToLogList.put(number, infoList);
                }
            }
            for (String number : numberList) {
                CallLogHeader header = new CallLogHeader();
                for (CallLogEntry info : numToLogList.get(number)) {
                    CallLogItem item = new CallLogItem(info);
                    header.addItem(item);
                    // This link back to the group lets removeSelectedItems find and update the
                    // group that owns a child row.
                    item.setHeader(header);
                }
                header.setOnSelectionChangeListener(groupListener);
                itemList.add(header);
            }
        }
        return itemList;
    }

}
