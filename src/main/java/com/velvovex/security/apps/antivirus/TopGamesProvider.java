/*
 * Exposes the top-games lookups through ContentProvider.call, with static helpers that build the
 * content URI from the app's package name and route each request through ProviderCaller. call maps
 * three method strings onto TopGamesDbManager: start the background update, test one package name,
 * or filter a list. The query, insert, update, delete and getType overrides return null or 0.
 * Results travel back in a Bundle under fixed extra keys.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TopGamesProvider extends ContentProvider {

  private static final String DB_AUTHORITY_SUFFIX = ".top_games_db";
  private static final String METHOD_START = "METHOD_PROCESSION_START";
  private static final String METHOD_IS_EXIST = "METHOD_IS_EXIST_IN_TOP_GAMES";
  private static final String METHOD_FILTER = "METHOD_FILTER_GAME_APPS";
  private static final String EXTRA_PACKAGE_NAME = "EXTRA_KEY_PACKAGE_NAME";
  private static final String EXTRA_IS_EXIST = "EXTRA_KEY_IS_EXIST_IN_TOP_GAMES";
  private static final String EXTRA_FILTER_LIST = "EXTRA_KEY_FILTER_GAME_APPS_ARRAY_LIST";

  private static Uri buildAuthorityUri() {
    String authority = AppContext.getAppContext().getPackageName() + DB_AUTHORITY_SUFFIX;
    return Uri.parse("content://" + authority + "/");
  }

  public static void startProcess() {
    ProviderCaller.callProvider(buildAuthorityUri(), METHOD_START, null, null);
  }

  public static boolean isExistInTopGames(String packageName) {
    Bundle extras = new Bundle();
    extras.putString(EXTRA_PACKAGE_NAME, packageName);
    Bundle result = ProviderCaller.callProvider(buildAuthorityUri(), METHOD_IS_EXIST,
        null, extras);
    // A null result from the provider call counts as not present.
    boolean isExist = result != null && result.getBoolean(EXTRA_IS_EXIST);
    return isExist;
  }

  /**
   * Collects the package names in list order and delegates to filterTopGamesByName.
   */
  public static ArrayList<String> filterTopGamesByInfo(@NonNull List<ApplicationInfo> infos) {
    ArrayList<String> packageNames = new ArrayList<>();
    for (ApplicationInfo info : infos) {
      packageNames.add(info.packageName);
    }
    return filterTopGamesByName(packageNames);
  }

  public static ArrayList<String> filterTopGamesByName(ArrayList<String> packageNames) {
    Bundle extras = new Bundle();
    extras.putStringArrayList(EXTRA_FILTER_LIST, packageNames);
    Bundle result = ProviderCaller.callProvider(buildAuthorityUri(), METHOD_FILTER,
        null, extras);
    // An empty list stands in when the provider call yields no bundle.
    return result == null ? new ArrayList<String>() : result.getStringArrayList(EXTRA_FILTER_LIST);
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  @Nullable
  public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  @Nullable
  public String getType(@NonNull Uri uri) {
    return null;
  }

  @Override
  @Nullable
  public Uri insert(@NonNull Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(@NonNull Uri uri, ContentValues values, String selection,
                    String[] selectionArgs) {
    return 0;
  }

  @Override
  @Nullable
  public Bundle call(@NonNull String method, String arg, Bundle extras) {
    // Returns a bundle on every path; it stays empty for an empty or unknown method or for missing
    // extras, so callers read defaults such as false.
    Bundle bundle = new Bundle();
    if (!TextUtils.isEmpty(method)) {
      switch (method) {
        case METHOD_START:
          // Only queues the work; the update runs on TopGamesDbManager's own thread.
          TopGamesDbManager.getInstance().startUpdate();
          break;
        case METHOD_IS_EXIST:
          if (extras != null) {
            // A missing package name reads as null here, and isGameExist returns false for it.
            boolean isExist = TopGamesDbManager.getInstance().isGameExist(extras.getString(EXTRA_PACKAGE_NAME));
            bundle.putBoolean(EXTRA_IS_EXIST, isExist);
          }
          break;
        case METHOD_FILTER:
          if (extras != null) {
            ArrayList<String> list = TopGamesDbManager.getInstance().filterTopGames(extras.getStringArrayList(EXTRA_FILTER_LIST));
            bundle.putStringArrayList(EXTRA_FILTER_LIST, list);
          }
          break;
        default:
          break;
      }
    }
    return bundle;
  }

}
