/*
 * The missed-calls tab of CallAssistantActivity. It reads the call log on a background thread,
 * groups entries by day and then by number into MissedCallGroup headers with MissedCallItem
 * children, and hands the result to an ItemAdapter. Users can select rows and clear them, or tap a
 * row to open a detail dialog offering call, block, delete or close. Both deletion paths delete
 * that number's logs for the day, remove the item from the adapter and its group, and remove the
 * header once the group is empty. The hosting activity must be CallAssistantActivity, which also
 * shows and dismisses the dialog.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MissedCallsFragment extends Fragment {

	/**
	 * This ensures the viewed event is logged only the first time this fragment instance becomes
	 * visible.
	 */
	private boolean firstView = true;
	private ItemAdapter<FlexibleItem> adapter;
	private CallAssistantActivity activity;

	@Override
	public void onAttach(Context context) {
		// The cast throws ClassCastException if the fragment is attached to any other host.
		this.activity = (CallAssistantActivity) context;
		super.onAttach(context);
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fh, container, false);

		// The load starts before the adapter exists. That works because the adapter is only
		// touched inside a runnable posted to the main thread, which runs after this onCreateView
		// call returns.
		loadMissedCalls();

		// The adapter starts with no data; updateDataSet fills it when the background load
		// finishes.
		adapter = new ItemAdapter<>(null);
		adapter.getScrollAnimator().setAnimationEnabled(true).setAnimationDuration(375L).setAnimationInterpolator(new EaseInInterpolator());
        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(activity);
		RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.a4q);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new ItemAnimator());
		recyclerView.setAdapter(adapter);

        View clearButton = layout.findViewById(R.id.a4r);
        clearButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after marking the view pressed lets the click listener below
                // still fire.
                v.setPressed(true);

                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEventWithParams("CallAss_MainPage_Button_Clicked", "From",
                        "MissedCalls");

                for (ExpandableParent imHeaderItem : adapter.getHeaderItems()) {
                    MissedCallGroup imGroup = (MissedCallGroup)imHeaderItem;

                    List<MissedCallItem> imItems = imGroup.getSubItems();
                    // The loop walks the list backwards by index, so removing the current item
                    // from the live sub-item list does not shift entries not yet visited.
                    for (int i = imItems.size() - 1; i >= 0; i--) {
                        MissedCallItem item = imItems.get(i);
                        if (item.isSelected()) {
                            // Rows whose number equals string resource t6 are deleted using an
                            // empty number instead of their number text.
                            if (TextUtils.equals(item.getNumber(), activity.getString(R.string.t6))) {
                                CallAssistantUtils.deleteCallLogsOfDay("", item.getGroup().getTimestamp());
                            } else {
                                CallAssistantUtils.deleteCallLogsOfDay(item.getNumber(), item.getGroup().getTimestamp());
                            }

                            // The item is taken out of the adapter first and then out of its
                            // group. Once the group is empty, its header is removed too.
                            adapter.removeItemWithDelay(item, 0L, true);
                            item.getGroup().removeItem(item);
                            if (item.getGroup().getItemCount() == 0) {
                                adapter.removeItem(adapter.getGlobalPositionOf(item) - 1);
                            }
                        }
                    }
                }
                // A full refresh is done after the whole loop, once every header and item removal
                // has been made.
                adapter.notifyDataSetChanged();
            }
        });

        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // getUserVisibleHint is read back after super, and the firstView flag makes the event fire
        // once.
        if (getUserVisibleHint() && firstView) {
            firstView = false;

            EventLogger.logEvent("CallAss_MainPage_MissedCalls_Viewed");
        }
    }

	private void loadMissedCalls() {
        // A new thread is started for each load, so the call-log query runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FlexibleItem> items = buildGroups(CallAssistantUtils.getCallLogList());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This replaces the adapter's whole data set with the freshly built
                        // groups.
                        adapter.updateDataSet(items);
                    }
                });
            }
        }).start();
    }

    /**
     * Entries are grouped by formatted day, then merged by number within a day. For example, A at
     * 09:00 and A at 10:00 today plus B yesterday give two groups, and today's group holds one
     * item for A with count 2. The time shown is taken only from the first matching entry in log
     * order. Each step scans every group and then every item in the matching group linearly.
     */
    private List<FlexibleItem> buildGroups(List<CallAssistantUtils.CallLogEntry> logs) {
        List<FlexibleItem> groupItems = new ArrayList<>();

        for (CallAssistantUtils.CallLogEntry entry : logs) {
            boolean foundGroup = false;   //区分日期
            Date date = new Date(entry.callTimeMillis);
            // Both texts use DateFormat.SHORT in the default locale. MissedCallGroup
            // formats its dateText the same way, and grouping depends on the two agreeing.
            String groupDate = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
            String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);

            for (FlexibleItem headerItem : groupItems) {
                MissedCallGroup group = (MissedCallGroup) headerItem;
                if (TextUtils.equals(group.getDateText(), groupDate)) { //在同一日期分组中
                    boolean foundItem = false;
                    for (MissedCallItem item : group.getSubItems()) {
                        // PhoneNumberUtils.compare treats differently formatted forms of a number
                        // as equal. TextUtils.equals additionally covers an exact match, including
                        // both numbers being null.
                        if (PhoneNumberUtils.compare(item.getNumber(), entry.number)
                                || TextUtils.equals(entry.number, item.getNumber())) {
                            foundItem = true;
                            item.incrementCount();
                            break;
                        }
                    }

                    if (!foundItem) {
                        MissedCallItem item = new MissedCallItem();
                        // An empty name falls back to the number, so the row always has a label
                        // when the number is present.
                        if (TextUtils.isEmpty(entry.name)) {
                            item.setName(entry.number);
                        } else {
                            item.setName(entry.name);
                        }
                        item.setNumber(entry.number);
                        item.setTime(time);
                        item.setPhotoUrl(entry.photoUri);
                        group.addItem(item);
                        item.setGroup(group);

                        attachClickListener(item);
                    }

                    foundGroup = true;
                    break;
                }
            }

            if (!foundGroup) {
                // The new group takes this entry's time, so deleting by group timestamp targets
                // the day of the first entry seen.
                MissedCallGroup group = new MissedCallGroup(entry.callTimeMillis);
                MissedCallItem item = new MissedCallItem();
                if (TextUtils.isEmpty(entry.name)) {
                    item.setName(entry.number);
                } else {
                    item.setName(entry.name);
                }
                item.setNumber(entry.number);
                item.setTime(time);
                item.setPhotoUrl(entry.photoUri);
                group.addItem(item);
                item.setGroup(group);

                groupItems.add(group);

                attachClickListener(item);
            }
        }

        return groupItems;
    }

    private void attachClickListener(final MissedCallItem clicked) {
        // MissedCallItem calls back with MissedCallItem.this, so clicked and item refer to the
        // same instance here.
        clicked.setListener(new MissedCallItem.ItemClickListener() {
            @Override
            public void onItemClick(final ItemAdapter adapter, final MissedCallItem item) {
                EventLogger.logEvent("CallAss_MissedCalls_List_Clicked");

                CallDetailDialog dialog = new CallDetailDialog(activity, item.getName(),
                        item.getNumber(), item.getTime(), item.getPhotoUrl(), item.getCount());
                if (TextUtils.equals(clicked.getNumber(), activity.getString(R.string.t6))) {
                    // Items whose number equals string resource t6 open the dialog in mode 2.
                    dialog.setMode(2);
                }
                dialog.setListener(new CallDetailDialog.CallDialogListener() {
                    @Override
                    public void onCallClicked() {    //需要外层关闭dialog
                        CallAssistantUtils.callNumber(item.getNumber());

                        activity.dismissDialog();
                    }

                    @Override
                    public void onBlockClicked() {
                        // Only this item's number is added, wrapped in a one-element list.
                        List<String> addList = new ArrayList<String>();
                        addList.add(item.getNumber());
                        BlacklistPrefs.addToBlackList(addList);

                        activity.dismissDialog();
                    }

                    @Override
                    public void onDeleteClicked() {
                        if (TextUtils.equals(item.getNumber(), activity.getString(R.string.t6))) {
                            CallAssistantUtils.deleteCallLogsOfDay("", item.getGroup().getTimestamp());
                        } else {
                            CallAssistantUtils.deleteCallLogsOfDay(item.getNumber(), item.getGroup().getTimestamp());
                        }

                        // This repeats the clear button's removal steps for a single item, then
                        // closes the dialog.
                        adapter.removeItemWithDelay(item, 0L, true);
                        item.getGroup().removeItem(item);
                        if (item.getGroup().getItemCount() == 0) {
                            adapter.removeItem(adapter.getGlobalPositionOf(item) - 1);
                        }

                        activity.dismissDialog();
                    }

                    @Override
                    public void onCloseClicked() {    //需要外层关闭dialog
                        activity.dismissDialog();
                    }
                });
                activity.showDialog(dialog);
            }
        });
    }

}
