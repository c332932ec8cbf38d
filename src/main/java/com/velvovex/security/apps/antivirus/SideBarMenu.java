/*
 * Builds the side-bar menu items for an activity, opens the matching feature when an item is
 * clicked, and remembers which items the user has opened. Each item is an int constant that keys
 * four maps: icon, title, red-dot preference key and red-title preference key. The flags live in
 * the "optimizer_main" store and are written as true once seen. buildItems combines those flags
 * with API-level and feature checks to decide which items appear and which show a dot. onItemClick
 * clears and persists the flags, then launches the feature; callers pass getItems to a MenuAdapter
 * and redraw when it returns true.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideBarMenu {
    /**
     * onItemClick writes an item's key as true when the item is clicked while its dot is showing.
     * buildItems reads these keys only for the app locker and the notification organizer.
     */
    private static final String KEY_APP_LOCKER_RED_DOT_CLICKED = "PREF_KEY_APP_LOCKER_RED_DOT_CLICKED";
    private static final String KEY_NOTIFICATION_ORGANIZER_RED_DOT_CLICKED = "PREF_KEY_NOTIFICATION_ORGANIZER_RED_DOT_CLICKED";
    private static final String KEY_SCAN_FILES_RED_DOT_CLICKED = "PREF_KEY_SCAN_FILES_RED_DOT_CLICKED";
    private static final String KEY_GAME_BOOST_RED_DOT_CLICKED = "PREF_KEY_GAME_BOOST_RED_DOT_CLICKED";
    private static final String KEY_BATTERY_SAVER_RED_DOT_CLICKED = "PREF_KEY_BATTERY_SAVER_RED_DOT_CLICKED";
    private static final String KEY_DATA_MONITOR_RED_DOT_CLICKED = "PREF_KEY_DATA_MONITOR_RED_DOT_CLICKED";
    private static final String KEY_WHO_STEAL_MY_DATA_RED_DOT_CLICKED = "PREF_KEY_WHO_STEAL_MY_DATA_RED_DOT_CLICKED";
    private static final String KEY_FEED_BACK_RED_DOT_CLICKED = "PREF_KEY_FEED_BACK_RED_DOT_CLICKED";
    private static final String KEY_SETTINGS_RED_DOT_CLICKED = "PREF_KEY_SETTINGS_RED_DOT_CLICKED";
    private static final String KEY_ABOUT_RED_DOT_CLICKED = "PREF_KEY_ABOUT_RED_DOT_CLICKED";
    private static final String KEY_CALL_ASSISTANT_RED_DOT_CLICKED = "PREF_KEY_CALL_ASSISTANT_RED_DOT_CLICKED";

    /**
     * Written as true when an item whose title is red gets clicked. buildItems creates every item
     * with its red title off.
     */
    private static final String KEY_APP_LOCKER_TEXT_RED_COLOR_CLICKED = "PREF_KEY_APP_LOCKER_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_NOTIFICATION_ORGANIZER_TEXT_RED_COLOR_CLICKED = "PREF_KEY_NOTIFICATION_ORGANIZER_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_GAME_BOOST_TEXT_RED_COLOR_CLICKED = "PREF_KEY_GAME_BOOST_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_BATTERY_SAVER_TEXT_RED_COLOR_CLICKED = "PREF_KEY_BATTERY_SAVER_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_SCAN_FILES_TEXT_RED_COLOR_CLICKED = "PREF_KEY_SCAN_FILES_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_DATA_MONITOR_TEXT_RED_COLOR_CLICKED = "PREF_KEY_DATA_MONITOR_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_WHO_STEAL_MY_DATA_TEXT_RED_COLOR_CLICKED = "PREF_KEY_WHO_STEAL_MY_DATA_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_FEED_BACK_TEXT_RED_COLOR_CLICKED = "PREF_KEY_FEED_BACK_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_SETTINGS_TEXT_RED_COLOR_CLICKED = "PREF_KEY_SETTINGS_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_ABOUT_TEXT_RED_COLOR_CLICKED = "PREF_KEY_ABOUT_TEXT_RED_COLOR_CLICKED";
    private static final String KEY_CALL_ASSISTANT_TEXT_RED_COLOR_CLICKED = "PREF_KEY_CALL_ASSISTANT_TEXT_RED_COLOR_CLICKED";

    /**
     * Each id serves as the map key, the MenuItem2 id, the adapter's item id and a switch case in
     * openFeature. Only ITEM_APP_LOCKER is public.
     */
    public static final int ITEM_APP_LOCKER = 2;
    private static final int ITEM_NOTIFICATION_ORGANIZER = 4;
    private static final int ITEM_GAME_BOOST = 7;
    private static final int ITEM_BATTERY_SAVER = 8;
    private static final int ITEM_SCAN_FILES = 10;
    private static final int ITEM_DATA_MONITOR = 11;
    private static final int ITEM_WHO_STEAL_DATA = 12;
    private static final int ITEM_FEED_BACK = 13;
    private static final int ITEM_SETTINGS = 14;
    private static final int ITEM_ABOUT = 16;
    private static final int ITEM_CALL_ASSISTANT = 19;

    /**
     * Every id constant has an entry, so the Integer unboxing in buildItems never meets a missing
     * icon.
     */
    private Map<Integer, Integer> iconResByItem = new HashMap<Integer, Integer>() {
        {
            put(ITEM_APP_LOCKER, R.drawable.as);
            put(ITEM_NOTIFICATION_ORGANIZER, R.drawable.n6);
            put(ITEM_GAME_BOOST, R.drawable.fy);
            put(ITEM_BATTERY_SAVER, R.drawable.bg);
            put(ITEM_SCAN_FILES, R.drawable.of);
            put(ITEM_DATA_MONITOR, R.drawable.ex);
            put(ITEM_WHO_STEAL_DATA, R.drawable.xh);
            put(ITEM_FEED_BACK, R.drawable.fq);
            put(ITEM_SETTINGS, R.drawable.pg);
            put(ITEM_ABOUT, R.drawable.a_);
            put(ITEM_CALL_ASSISTANT, R.drawable.wg);
        }
    };

    /**
     * Typed Object so an entry can hold either an Integer resource id or a String. The
     * notification organizer entry comes from StringResourceIds.getAppNameResId(), and
     * resolveTitle handles either type.
     */
    private Map<Integer, Object> titleByItem = new HashMap<Integer, Object>() {
        {
            put(ITEM_APP_LOCKER, R.string.a1u);
            put(ITEM_NOTIFICATION_ORGANIZER, StringResourceIds.getAppNameResId());
            put(ITEM_GAME_BOOST, R.string.a1z);
            put(ITEM_BATTERY_SAVER, R.string.a1v);
            put(ITEM_SCAN_FILES, R.string.qm);
            put(ITEM_DATA_MONITOR, R.string.a1w);
            put(ITEM_WHO_STEAL_DATA, R.string.a1x);
            put(ITEM_FEED_BACK, R.string.a1y);
            put(ITEM_SETTINGS, R.string.a22);
            put(ITEM_ABOUT, R.string.a1t);
            put(ITEM_CALL_ASSISTANT, R.string.qk);
        }
    };

    /**
     * onItemClick looks keys up by item id, and every id that buildItems can produce has an entry
     * here and in textRedKeyByItem.
     */
    private Map<Integer, String> redDotKeyByItem = new HashMap<Integer, String>() {
        {
            put(ITEM_APP_LOCKER, KEY_APP_LOCKER_RED_DOT_CLICKED);
            put(ITEM_NOTIFICATION_ORGANIZER, KEY_NOTIFICATION_ORGANIZER_RED_DOT_CLICKED);
            put(ITEM_GAME_BOOST, KEY_GAME_BOOST_RED_DOT_CLICKED);
            put(ITEM_BATTERY_SAVER, KEY_BATTERY_SAVER_RED_DOT_CLICKED);
            put(ITEM_SCAN_FILES, KEY_SCAN_FILES_RED_DOT_CLICKED);
            put(ITEM_DATA_MONITOR, KEY_DATA_MONITOR_RED_DOT_CLICKED);
            put(ITEM_WHO_STEAL_DATA, KEY_WHO_STEAL_MY_DATA_RED_DOT_CLICKED);
            put(ITEM_FEED_BACK, KEY_FEED_BACK_RED_DOT_CLICKED);
            put(ITEM_SETTINGS, KEY_SETTINGS_RED_DOT_CLICKED);
            put(ITEM_ABOUT, KEY_ABOUT_RED_DOT_CLICKED);
            put(ITEM_CALL_ASSISTANT, KEY_CALL_ASSISTANT_RED_DOT_CLICKED);
        }
    };

    private Map<Integer, String> textRedKeyByItem = new HashMap<Integer, String>() {
        {
            put(ITEM_APP_LOCKER, KEY_APP_LOCKER_TEXT_RED_COLOR_CLICKED);
            put(ITEM_NOTIFICATION_ORGANIZER, KEY_NOTIFICATION_ORGANIZER_TEXT_RED_COLOR_CLICKED);
            put(ITEM_GAME_BOOST, KEY_GAME_BOOST_TEXT_RED_COLOR_CLICKED);
            put(ITEM_BATTERY_SAVER, KEY_BATTERY_SAVER_TEXT_RED_COLOR_CLICKED);
            put(ITEM_SCAN_FILES, KEY_SCAN_FILES_TEXT_RED_COLOR_CLICKED);
            put(ITEM_DATA_MONITOR, KEY_DATA_MONITOR_TEXT_RED_COLOR_CLICKED);
            put(ITEM_WHO_STEAL_DATA, KEY_WHO_STEAL_MY_DATA_TEXT_RED_COLOR_CLICKED);
            put(ITEM_FEED_BACK, KEY_FEED_BACK_TEXT_RED_COLOR_CLICKED);
            put(ITEM_SETTINGS, KEY_SETTINGS_TEXT_RED_COLOR_CLICKED);
            put(ITEM_ABOUT, KEY_ABOUT_TEXT_RED_COLOR_CLICKED);
            put(ITEM_CALL_ASSISTANT, KEY_CALL_ASSISTANT_TEXT_RED_COLOR_CLICKED);
        }
    };

    /**
     * Handed out only as copies from getItems. The MenuItem2 objects inside are shared, so flag
     * changes made in onItemClick reach the adapter's rows.
     */
    private List<MenuAdapter.MenuItem2> items = new ArrayList<>();
    private BaseActivity activity;

    /**
     * Items are built immediately from current preference values. Preference changes made later
     * show only after reloadItems.
     */
    public SideBarMenu(BaseActivity activity) {
        this.activity = activity;
        items.addAll(buildItems());
    }

    /**
     * A shallow copy: the caller may reorder or clear its list without touching this one, but it
     * holds the same MenuItem2 objects.
     */
    public List<MenuAdapter.MenuItem2> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Builds new MenuItem2 objects from preferences. An adapter holding an earlier copy keeps
     * showing the old objects until it is given a new list.
     */
    public void reloadItems() {
        items.clear();
        items.addAll(buildItems());
    }

    /**
     * Writes both app-locker flags without changing the item in memory, so its dot stays visible
     * until reloadItems rebuilds the list.
     */
    public void markAppLockerRedDotsSeen() {
        PreferenceStore.create(activity, "optimizer_main").putBoolean(redDotKeyByItem.get(ITEM_APP_LOCKER), true);
        PreferenceStore.create(activity, "optimizer_main").putBoolean(textRedKeyByItem.get(ITEM_APP_LOCKER), true);
    }

    public boolean onItemClick(int position) {
        // An out-of-range position, such as one from a list that has since been rebuilt smaller,
        // returns false and opens nothing.
        if (position < 0 || position >= items.size()) {
            return false;
        }

        boolean invalidateListView = false;
        MenuAdapter.MenuItem2 item = items.get(position);
        // The flag is cleared in memory and persisted as true. Setting invalidateListView tells
        // the caller the row's look changed and needs a redraw.
        if (item.isRedDotVisible()) {
            item.setRedDotVisible(false);
            PreferenceStore.create(activity, "optimizer_main").putBoolean(redDotKeyByItem.get(item.getId()), true);
            invalidateListView = true;
        }

        if (item.isTextRed()) {
            item.setTextRed(false);
            PreferenceStore.create(activity, "optimizer_main").putBoolean(textRedKeyByItem.get(item.getId()), true);
            invalidateListView = true;
        }

        // The feature opens whether or not a flag changed; the return value only reports whether a
        // redraw is needed.
        openFeature(item.getId());
        return invalidateListView;
    }

    private List<MenuAdapter.MenuItem2> buildItems() {
        List<MenuAdapter.MenuItem2> menuItems = new ArrayList<>();
        // Every red-dot and red-title key is read from this one store; the app locker also checks
        // a second store.
        PreferenceStore pref = PreferenceStore.create(activity, "optimizer_main");

        // The dot shows only while both flags are false. For example, once the app-lock guide has
        // been viewed, the dot stays off even if this item was never clicked.
        boolean redDotOn = !pref.getBoolean(redDotKeyByItem.get(ITEM_APP_LOCKER), false) &&
                !PreferenceStore.create(activity, "optimizer_app_lock_ui").getBoolean("PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED", false);
        menuItems.add(new MenuAdapter.MenuItem2(
                iconResByItem.get(ITEM_APP_LOCKER), resolveTitle(titleByItem.get(ITEM_APP_LOCKER)),
                ITEM_APP_LOCKER, redDotOn, false));

        // Requires API 18 (JELLY_BEAN_MR2) or later, and openFeature repeats the same check before
        // starting anything. The dot shows until this item's red-dot key is stored as true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            menuItems.add(new MenuAdapter.MenuItem2(
                    iconResByItem.get(ITEM_NOTIFICATION_ORGANIZER), resolveTitle(titleByItem.get(ITEM_NOTIFICATION_ORGANIZER)),
                    ITEM_NOTIFICATION_ORGANIZER, !pref.getBoolean(redDotKeyByItem.get(ITEM_NOTIFICATION_ORGANIZER), false), false));

        }


        // Added only when the call assistant is enabled, and it never shows a dot.
        if (BlockedNumberStore.isCallAssistantEnabled()) {
            menuItems.add(new MenuAdapter.MenuItem2(
                    iconResByItem.get(ITEM_CALL_ASSISTANT), resolveTitle(titleByItem.get(ITEM_CALL_ASSISTANT)),
                    ITEM_CALL_ASSISTANT, false, false));
        }

        // Scan files and game boost are always added, in this order, with no dot or red title.
        menuItems.add(new MenuAdapter.MenuItem2(iconResByItem.get(ITEM_SCAN_FILES),
                resolveTitle(titleByItem.get(ITEM_SCAN_FILES)),
                ITEM_SCAN_FILES, false, false));

        menuItems.add(new MenuAdapter.MenuItem2(
                iconResByItem.get(ITEM_GAME_BOOST), resolveTitle(titleByItem.get(ITEM_GAME_BOOST)),
                ITEM_GAME_BOOST, false, false));

        // The two data items are added or skipped together, keeping their relative order.
        if (!"securityIvy".equals("securityHorseLite") && !"securityIvy".equals("cleanHorseLite")) {
            menuItems.add(new MenuAdapter.MenuItem2(iconResByItem.get(ITEM_DATA_MONITOR),
                    resolveTitle(titleByItem.get(ITEM_DATA_MONITOR)),
                    ITEM_DATA_MONITOR, false, false));

            menuItems.add(new MenuAdapter.MenuItem2(iconResByItem.get(ITEM_WHO_STEAL_DATA),
                    resolveTitle(titleByItem.get(ITEM_WHO_STEAL_DATA)),
                    ITEM_WHO_STEAL_DATA, false, false));
        }

        // Feedback, settings and about are always added and always close the list, in that order.
        menuItems.add(new MenuAdapter.MenuItem2(iconResByItem.get(ITEM_FEED_BACK),
                resolveTitle(titleByItem.get(ITEM_FEED_BACK)),
                ITEM_FEED_BACK, false, false));

        menuItems.add(new MenuAdapter.MenuItem2(iconResByItem.get(ITEM_SETTINGS),
                resolveTitle(titleByItem.get(ITEM_SETTINGS)),
                ITEM_SETTINGS, false, false));

        menuItems.add(new MenuAdapter.MenuItem2(iconResByItem.get(ITEM_ABOUT),
                resolveTitle(titleByItem.get(ITEM_ABOUT)),
                ITEM_ABOUT, false, false));

        return menuItems;
    }

    /**
     * An Integer is looked up as a string resource through BitmapUtils.getString. Any other value
     * must be a String, or the cast throws ClassCastException; null falls to the cast and comes
     * back as null.
     */
    private String resolveTitle(Object value) {
        return value instanceof Integer ? BitmapUtils.getString((Integer) value) : (String) value;
    }

    /**
     * Logs the click and starts the feature for the given id; an id with no case does nothing.
     * Several branches also set an ad unit id on MainInterstitialAdUtil after starting the
     * activity.
     */
    private void openFeature(int type) {
        switch (type) {
            case ITEM_APP_LOCKER:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "app locker");
                // If a password is already set, the lock screen opens directly. Otherwise the
                // guide opens with a source extra.
                if (AppLockProvider.isPasswordAlreadySet()) {
                    activity.startActivity(new Intent(activity, AppLockActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, AppGuideActivity.class)
                            .putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE", "Resident entry"));
                }
                MainInterstitialAdUtil.setAdUnitId("Applock");
                break;

            case ITEM_NOTIFICATION_ORGANIZER:
                // This check mirrors the one in buildItems. Below API 18 only the analytics event
                // is logged and no activity starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Intent intent;
                    if (NotificationOrganizerUtils.isOrganizerEnabled()) {
                        intent = new Intent(activity, BlockedNotificationListActivity.class);
                    } else {
                        intent = new Intent(activity, NotificationOrganizerLegacyActivity.class);
                    }
                    activity.startActivity(intent);
                }
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "notification organizer");
                break;

            case ITEM_GAME_BOOST:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "game booster");
                activity.startActivity(new Intent(activity, GameBoostActivity.class));
                MainInterstitialAdUtil.setAdUnitId("GameBoost");
                break;

            case ITEM_BATTERY_SAVER:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "battery saver");
                ShortcutLauncher.openBatterySaver(activity);
                break;

            case ITEM_SCAN_FILES:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "scan files");
                ShortcutLauncher.openFileScan(activity);
                break;

            case ITEM_DATA_MONITOR:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "data monitor");
                // A monthly plan above 0 opens the main screen; 0 or a negative value opens the
                // guide.
                if (DataMonitorPrefs.getMonthlyPlan() > 0) {
                    activity.startActivity(new Intent(activity, DataMonitorMainActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, DataMonitorGuideActivity.class));
                }
                MainInterstitialAdUtil.setAdUnitId("DataMonitor");
                break;

            case ITEM_WHO_STEAL_DATA:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "whe steal my data");
                activity.startActivity(new Intent(activity, WhoStealDataActivity.class));
                break;

            case ITEM_FEED_BACK:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "feed back");
                // The address comes from config. When sendEmail returns false, a long toast is
                // shown; the ad unit id is set either way.
                if (!SystemUtils.sendEmail(activity,
                        ScanServiceBase.getString("Application", "Modules", "FeedBackURL"))) {
                    Toast.makeText(activity.getApplicationContext(),
                            BitmapUtils.getString(R.string.qx), Toast.LENGTH_LONG).show();
                }
                MainInterstitialAdUtil.setAdUnitId("Feedback");
                break;

            case ITEM_SETTINGS:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "settings");
                activity.startActivity(new Intent(activity, ItemListActivity.class));
                MainInterstitialAdUtil.setAdUnitId("Settings");
                break;

            case ITEM_ABOUT:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "about");
                activity.startActivity(new Intent(activity, AboutActivity.class));
                MainInterstitialAdUtil.setAdUnitId("About");
                break;

            case ITEM_CALL_ASSISTANT:
                // Depending on the call-reminder setting, opens the call assistant screen or the
                // spread screen with EXTRA_FROM_SIDE_BAR set to true. Unlike the other items, the
                // analytics event here is logged after the launch.
                if (SettingsProvider.isCallReminderOpened(activity)) {
                    activity.startActivity(new Intent(activity, CallAssistantActivity.class));
                } else {
                    Intent intent = new Intent(activity, CallBlockerSpreadActivity.class);
                    intent.putExtra("EXTRA_FROM_SIDE_BAR", true);
                    activity.startActivity(intent);
                }
                MainInterstitialAdUtil.setAdUnitId("CallAssistant");
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", "Feature Name", "Call Assistant");
                break;
        }
    }
}
