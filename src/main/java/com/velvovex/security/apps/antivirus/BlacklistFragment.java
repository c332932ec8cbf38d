/*
 * Shows the call-blocking page: a settings category with three blocking switches and one link row,
 * followed by a category listing the blacklisted numbers. buildItems builds the list off the UI
 * thread, and refreshList hands the result to the adapter on the UI thread. A ContentObserver
 * rebuilds the list when the blacklist preference changes; it is registered in onCreateView and
 * unregistered in onDestroyView. The add button opens an option dialog that launches
 * AddBlacklistActivity, or BlacklistModeActivity with a mode number. Every dialog is shown and
 * dismissed through the host CallAssistantActivity stored by onAttach.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;
import com.velvovex.security.apps.antivirus.BlacklistOptionDialog.BlacklistOptionListener;
import com.velvovex.security.apps.antivirus.BlockedNumberDialog.BlockedNumberDialogListener;
import com.velvovex.security.apps.antivirus.BlockedNumberStore.BlockedNumber;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlacklistFragment extends Fragment {

    /**
     * Set in onAttach. Used as the Context, as the source of strings, for runOnUiThread and as the
     * owner of every dialog this page shows.
     */
    private CallAssistantActivity hostActivity;
    private RecyclerAdapter<BaseFlexibleItem> itemAdapter;
    /**
     * Created only when the remove-ads purchase is missing and null otherwise, which is why
     * onDestroyView checks it before calling destroy.
     */
    private BlacklistHeaderItem headerItem;
    /**
     * Watches the PREF_KEY_BLACK_LIST key from onCreateView until onDestroyView.
     */
    private ContentObserver blackListObserver;

    /**
     * Guards the one-time page-viewed analytics event in setUserVisibleHint.
     */
    private boolean firstView = true;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a CallAssistantActivity; any other activity makes this cast throw
        // ClassCastException.
        hostActivity = (CallAssistantActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @NullableParam ViewGroup container, @NullableParam Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fh, null);

        // Starts the first build with firstTime true so buildItems applies the first-show logic.
        // The result is posted to the UI thread from the background thread, so it runs after this
        // method has finished and itemAdapter below has been assigned.
        refreshList(true);
        // Starts empty; its items arrive from refreshList.
        itemAdapter = new RecyclerAdapter<>(null);
        itemAdapter.getAnimationConfig().setAnimationEnabled(true).setAnimationDuration(375L).setInterpolator(new EaseOutInterpolator());

        if (!ProStatusManager.getInstance().isRemoveAdsPurchased()) {
            headerItem = new BlacklistHeaderItem(hostActivity);
            itemAdapter.addHeaderItem(headerItem);
        }

        SmoothScrollLinearLayoutManager manager = new SmoothScrollLinearLayoutManager(hostActivity);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.a4q);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new ListItemAnimator());
        recyclerView.setAdapter(itemAdapter);

        // The Handler is created on the UI thread, so onChange runs there and starts a background
        // rebuild with firstTime false, which leaves the settings category at its default expanded
        // state.
        blackListObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshList(false);
            }
        };
        BlacklistPrefs.registerObserverForKey(blackListObserver, "PREF_KEY_BLACK_LIST");

        ((TextView) rootView.findViewById(R.id.a4s)).setText(hostActivity.getString(R.string.a4m));
        View playButton = rootView.findViewById(R.id.a4r);
        // The layout's word is the missed calls' Clear; here the button adds numbers.
        ((TextView) playButton).setText(R.string.calls_blacklist_add_title);
        // Shows the pressed state on touch, and returns false so the click listener still runs.
        playButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setPressed(true);
                return false;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsFacade.logEventWithParams("CallAss_MainPage_Button_Clicked", "From", "BlackList");
                BlacklistOptionDialog dialog = new BlacklistOptionDialog(hostActivity, 0);
                // Each option starts a screen and then dismisses the dialog through the host.
                // Manual entry opens AddBlacklistActivity in blacklist mode; contacts import
                // passes mode 3 and recent calls pass mode 2 to BlacklistModeActivity.
                dialog.setListener(new BlacklistOptionListener() {
                    @Override
                    public void onAddManually() {
                        Intent addBlacklistIntent = new Intent(hostActivity, AddBlacklistActivity.class);
                        addBlacklistIntent.putExtra(AddBlacklistActivity.EXTRA_BLACK_LIST_MODE_KEY, true);
                        startActivity(addBlacklistIntent);
                        hostActivity.dismissDialog();
                    }

                    @Override
                    public void onImportContacts() {
                        Intent importIntent = new Intent(hostActivity, BlacklistModeActivity.class);
                        importIntent.putExtra("EXTRA_MODE_TYPE", 3);
                        startActivity(importIntent);
                        hostActivity.dismissDialog();
                    }

                    @Override
                    public void onImportRecentCalls() {
                        Intent loadRecentCallsIntent = new Intent(hostActivity, BlacklistModeActivity.class);
                        loadRecentCallsIntent.putExtra("EXTRA_MODE_TYPE", 2);
                        startActivity(loadRecentCallsIntent);
                        hostActivity.dismissDialog();
                    }
                });
                hostActivity.showDialog(dialog);
            }
        });


        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the viewed event only the first time the page becomes visible. firstView is cleared
        // at once, so later visibility changes skip the event.
        if (getUserVisibleHint() && firstView) {
            firstView = false;
            AnalyticsFacade.logEvent("CallAss_MainPage_BlackList_Viewed");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (headerItem != null) {
            headerItem.destroy();
        }
        BlacklistPrefs.unregisterObserver(blackListObserver);
    }

    /**
     * Builds the items on a new background thread and posts them to the UI thread, where the
     * adapter replaces its contents. Each call starts its own thread and delivers its own complete
     * list.
     */
    private void refreshList(final boolean firstTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BaseFlexibleItem> items = buildItems(firstTime);
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemAdapter.updateItems(items);
                    }
                });
            }
        }).start();

    }

    /**
     * Returns two categories in fixed order, settings first and the blacklist second. The three
     * switches read their state from BlacklistPrefs at build time. Their listeners write back to
     * BlacklistPrefs and log an analytics event.
     */
    private List<BaseFlexibleItem> buildItems(boolean firstTime) {
        List<BaseFlexibleItem> flexibleItems = new ArrayList<>();

        CategoryItem dateCategory = new CategoryItem(CategoryItem.DATE_CATEGORY);
        // The first-show flag is consulted only when firstTime is true. On the very first show the
        // flag is marked and the settings category stays expanded; on any later first build the
        // category starts collapsed.
        if (firstTime) {
            if (BlacklistPrefs.isFirstTimeShown()) {
                BlacklistPrefs.markFirstTimeShown();
            } else {
                dateCategory.setExpanded(false);
            }
        }
        SettingItem item1 = new SettingItem(1);
        dateCategory.addChild(item1);
        item1.setTitle(hostActivity.getString(R.string.t7));
        item1.setSubtitle(hostActivity.getString(R.string.eb));
        item1.setChecked(BlacklistPrefs.isBlockPrivateNumbers());
        item1.setListener(new SettingItem.SwitchListener() {
            @Override
            public void onItemClicked(SettingItem item) {
            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onCheckedChanged(boolean enable) {
                BlacklistPrefs.setBlockPrivateNumbers(enable);
                AnalyticsFacade.logEventWithParams("CallAss_MainPage_Switch_Clicked", "SwitchType", "Private", "TurnType", String.valueOf(enable));
            }
        });

        SettingItem item2 = new SettingItem(2);
        dateCategory.addChild(item2);
        item2.setTitle(hostActivity.getString(R.string.a53));
        item2.setSubtitle(hostActivity.getString(R.string.a52));
        item2.setChecked(BlacklistPrefs.isBlockUnknownNumbers());
        item2.setListener(new SettingItem.SwitchListener() {
            @Override
            public void onItemClicked(SettingItem item) {
            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onCheckedChanged(boolean enable) {
                AnalyticsFacade.logEventWithParams("CallAss_MainPage_Switch_Clicked", "SwitchType", "Contact", "TurnType", String.valueOf(enable));
                // Turning on the unknown-number block while BlockedNumberStore reports no contacts
                // shows an informational dialog that includes this app's label.
                if (enable && BlockedNumberStore.hasNoContacts()) {
                    PackageManager pm = AppContext.getAppContext().getPackageManager();
                    ApplicationInfo ai;
                    try {
                        ai = pm.getApplicationInfo(FeatureSwitches.getCurrentPackageName(), 0);
                    } catch (final PackageManager.NameNotFoundException e) {
                        ai = null;
                    }
                    // Falls back to an empty label when the package lookup fails.
                    final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "");


                    View dialogView = View.inflate(AppContext.getAppContext(), R.layout.ez, null);

                    ((TextView) dialogView.findViewById(R.id.a3b)).setText(hostActivity.getString(R.string.r0));
                    ((TextView) dialogView.findViewById(R.id.a3c)).setText(hostActivity.getString(R.string.r1, applicationName));

                    final AlertDialog dialog = new AlertDialog.Builder(hostActivity)
                            .setView(dialogView)
                            .create();


                    // The shimmering button, with 5 shimmer repeats, closes the dialog through the
                    // host.
                    FlashButton appDetailButton = (FlashButton) dialogView.findViewById(R.id.a3d);
                    appDetailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hostActivity.dismissDialog();
                        }
                    });

                    appDetailButton.setRepeatCount(5);
                    appDetailButton.startShimmer();

                    hostActivity.showDialog(dialog);
                }
                // Saved after the dialog branch, so the new switch value is stored whether or not
                // the dialog appeared.
                BlacklistPrefs.setBlockUnknownNumbers(enable);
            }
        });

        SettingItem item3 = new SettingItem(3);
        dateCategory.addChild(item3);
        item3.setTitle(hostActivity.getString(R.string.bh));
        item3.setSubtitle(hostActivity.getString(R.string.bg));
        item3.setChecked(BlacklistPrefs.isBlockAllNumbers());
        item3.setListener(new SettingItem.SwitchListener() {
            @Override
            public void onItemClicked(SettingItem item) {
            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onCheckedChanged(boolean enable) {
                BlacklistPrefs.setBlockAllNumbers(enable);
                AnalyticsFacade.logEventWithParams("CallAss_MainPage_Switch_Clicked", "SwitchType", "AllCalls", "TurnType", String.valueOf(enable));

            }
        });

        // Unlike the three switches above, this row sets no checked state; its click opens
        // BlacklistModeActivity with mode 4.
        SettingItem item4 = new SettingItem(4);
        dateCategory.addChild(item4);
        item4.setTitle(hostActivity.getString(R.string.a5j));
        item4.setSubtitle(hostActivity.getString(R.string.a5i));
        item4.setListener(new SettingItem.SwitchListener() {
            @Override public void onItemClicked(SettingItem item) {
            }

            @Override
            public void onClicked() {
                Intent blockCallsIntent = new Intent(hostActivity, BlacklistModeActivity.class);
                blockCallsIntent.putExtra("EXTRA_MODE_TYPE", 4);
                startActivity(blockCallsIntent);
            }

            @Override
            public void onCheckedChanged(boolean enable) {

            }
        });

        CategoryItem blackListCategory = new CategoryItem(CategoryItem.BLACKLIST_CATEGORY);
        List<String> numbers = BlacklistPrefs.getBlackList();
        List<BlockedNumber> contacts = BlockedNumberStore.getContacts();

        List<BlockedNumber> items = new ArrayList<>();

        // Each stored number becomes a BlockedNumber. The first contact whose number
        // PhoneNumberUtils.compare matches supplies the name and photo, so the two numbers need
        // not be formatted identically.
        for (String number : numbers) {
            BlockedNumber blockedNumber = new BlockedNumber();
            blockedNumber.number = number;
            for (BlockedNumber contact : contacts) {
                if (PhoneNumberUtils.compare(contact.number, number)) {
                    blockedNumber.name = contact.name;
                    blockedNumber.photoUri = contact.photoUri;
                    break;
                }
            }

            // Without a matching contact the number itself is used as the name, so the row's title
            // shows the number.
            if (TextUtils.isEmpty(blockedNumber.name)) {
                blockedNumber.name = number;
            }
            // Duplicates are dropped according to BlockedNumber.equals, keeping the first
            // occurrence.
            if (!items.contains(blockedNumber)) {
                items.add(blockedNumber);
            }
        }

        // Sorted by BlockedNumber.toString using the default-locale Collator, which gives
        // locale-aware alphabetical order.
        Collections.sort(items, new Comparator() {

            @Override
            public int compare(Object o, Object o2) {
                return compareEntries((BlockedNumber) o, (BlockedNumber) o2);
            }

            public int compareEntries(BlockedNumber object1, BlockedNumber object2) {
                return Collator.getInstance().compare(object1.toString(), object2.toString());
            }
        });

        for (BlockedNumber item : items) {
            SettingItem settingItem = new SettingItem(0);
            settingItem.setTitle(item.name);
            settingItem.setSubtitle(item.number);
            settingItem.setIconUrl(item.photoUri);
            blackListCategory.addChild(settingItem);
            // Each row keeps a reference to its category so the unblock action can remove the row
            // from that category's children.
            settingItem.setSubItem(blackListCategory);
            settingItem.setListener(new SettingItem.SwitchListener() {

                @Override
                public void onClicked() {

                }

                @Override
                public void onCheckedChanged(boolean enable) {

                }

                @Override
                public void onItemClicked(final SettingItem settingItem) {
                    final BlockedNumberDialog dialog = new BlockedNumberDialog(hostActivity,
                            settingItem.getTitle(), settingItem.getSubtitle(), null, settingItem.getIconUrl(), 0);
                    dialog.setDialogType(1);
                    dialog.setListener(new BlockedNumberDialogListener() {
                        @Override
                        public void onUnblockNumber() {
                            BlockedNumberStore.callNumber(settingItem.getSubtitle());
                            hostActivity.dismissDialog();
                        }

                        @Override
                        public void onEdit() {
                        }

                        @Override
                        public void onUnblock() {
                            // The row leaves its category's child list first; then its subtitle,
                            // which holds the number, is removed from the stored blacklist.
                            settingItem.getSubItem().removeChild(settingItem);
                            BlacklistPrefs.removeFromBlackList(settingItem.getSubtitle());
                            hostActivity.dismissDialog();
                        }

                        @Override
                        public void onCancel() {
                            hostActivity.dismissDialog();
                        }
                    });
                    hostActivity.showDialog(dialog);
                }
            });
        }

        // The settings category is added first, so it always appears above the blacklist.
        flexibleItems.add(dateCategory);
        flexibleItems.add(blackListCategory);
        return flexibleItems;
    }
}
