package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The game-boost list as GameInfo entries, the boost cooldown, and the home-screen shortcut of
 * the game folder.
 */
public class GameBoostManager {
    /**
     * A boost counts as running for two minutes after it started.
     */
    static final long BOOST_COOLDOWN_MS = 2 * 60 * 1000L;

    private static final String PREFS_NAME = "optimizer_game_boost_manager";
    private static final String KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";
    private static final String KEY_SHORTCUT_CREATED = "PREF_KEY_SHORTCUT_CREATED";
    private static final String SHORTCUT_ID = "game_boost";

    private GameBoostManager() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static List<GameInfo> getGameList() {
        List<GameInfo> games = new ArrayList<>();
        for (Map.Entry<String, ?> entry : GameBoostRecorder.getPackageSets()[1].entrySet()) {
            String record = String.valueOf(entry.getValue());
            games.add(new GameInfo(entry.getKey(), GameBoostRecorder.getLaunchCount(record),
                    GameBoostRecorder.getRecordTime(record), AppLabelProvider.getInstance().getLabel(entry.getKey())));
        }
        return games;
    }

    public static void recordBoostTime() {
        prefs().edit().putLong(KEY_LAST_BOOST_TIME, System.currentTimeMillis()).apply();
    }

    public static boolean isInBoostCooldown() {
        return System.currentTimeMillis() - prefs().getLong(KEY_LAST_BOOST_TIME, 0L) < BOOST_COOLDOWN_MS;
    }

    public static boolean hasShortcut(Context context, String title, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
                if (SHORTCUT_ID.equals(info.getId()) && info.isEnabled()) {
                    return true;
                }
            }
            return false;
        }
        return prefs().getBoolean(KEY_SHORTCUT_CREATED, false);
    }

    public static void removeShortcut(Intent intent, String title) {
        Context context = AppContext.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<String> ids = new ArrayList<>();
            ids.add(SHORTCUT_ID);
            context.getSystemService(ShortcutManager.class).disableShortcuts(ids);
        } else {
            Intent uninstall = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            uninstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            uninstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            context.sendBroadcast(uninstall);
        }
        prefs().edit().putBoolean(KEY_SHORTCUT_CREATED, false).apply();
    }

    public static void createShortcut(Context context, Intent intent, Bitmap icon, String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // removeShortcut disables the pinned id, and a disabled id cannot be pinned again.
            context.getSystemService(ShortcutManager.class).enableShortcuts(Collections.singletonList(SHORTCUT_ID));
            requestPinShortcut(context, intent, icon, title);
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra("duplicate", false);
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            context.sendBroadcast(install);
        }
        prefs().edit().putBoolean(KEY_SHORTCUT_CREATED, true).apply();
    }

    /**
     * Asks the launcher to pin the game-folder shortcut, which shows the system's own popup.
     * False where the launcher offers no such popup, so the caller promotes the shortcut itself.
     */
    public static boolean showPopup(Context context, String title, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || hasShortcut(context, title, intent)) {
            return false;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return false;
        }
        List<Bitmap> icons = new ArrayList<>();
        for (GameInfo game : getGameList()) {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(AppIconUtils.getAppIcon(game.packageName));
            if (bitmap != null && icons.size() < 4) {
                icons.add(bitmap);
            }
        }
        Bitmap icon = IconComposer.compose(context, icons);
        if (icon == null) {
            return false;
        }
        shortcutManager.enableShortcuts(Collections.singletonList(SHORTCUT_ID));
        return requestPinShortcut(context, intent, icon, title);
    }

    private static boolean requestPinShortcut(Context context, Intent intent, Bitmap icon, String title) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN);
        }
        ShortcutInfo info = new ShortcutInfo.Builder(context, SHORTCUT_ID)
                .setShortLabel(title)
                .setIcon(Icon.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        return shortcutManager.requestPinShortcut(info, null);
    }
}
