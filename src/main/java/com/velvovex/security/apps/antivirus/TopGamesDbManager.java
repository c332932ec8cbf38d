/*
 * Keeps a read-only SQLite table of package names and refreshes it from a remote download on a
 * low-priority background thread. A start request posts a message to this thread's handler, which
 * checks versions and the elapsed interval, fetches a config map and posts that map back to
 * itself. The second message downloads a zip, resuming with If-Range and Range when a partial file
 * and a stored ETag exist, unpacks it, checks the SQLite user_version inside and copies it over
 * the local database. Lookups and the final swap both synchronize on the instance, so a query
 * never runs while the cached handle is closed and the file replaced. The time of the last
 * successful check is kept in preferences to throttle later runs.
 */
package com.velvovex.security.apps.antivirus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TopGamesDbManager {

  private static final String TAG = "GAME_DB_HELPER";

  private static final String CONFIG_URL = "https://cdn.config-host.example/oneapp/apps/max/resources/Data.info";
  private static final String DB_NAME = "TopGames.db";
  private static final String TABLE_NAME = "TopGamesInfo";
  private static final String COLUMN_PACKAGE_NAME = "package_name";

  private static final String PREF_NAME = "optimizer_game_boost_top";
  private static final String PREF_KEY_UPDATE_TIME = "PREF_KEY_GAME_BOOST_TOP_UPDATE_TIME";
  /**
   * Milliseconds in one day (86,400,000); shouldUpgrade multiplies it by the interval day count.
   */
  private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
  /**
   * Fallback when remote config has no version; a remote DBVersion below zero stops the upgrade,
   * and a NewVersion of -1 can never exceed a local version, which is at least 0.
   */
  private static final int NO_VERSION = -1;

  /**
   * Days to wait between update checks when remote config gives no IntervalDay value.
   */
  private static final int DEFAULT_INTERVAL_DAYS = 7;

  //handler的msg.what
  private static final int MSG_START_UPDATE = 500;
  /**
   * Posted by fetchConfig back to the same handler, carrying the parsed config map in msg.obj.
   */
  private static final int MSG_UPGRADE_CONFIG = 501;

  /**
   * Created by init or getInstance; the constructor starts a dedicated HandlerThread for the
   * instance it builds.
   */
  private static TopGamesDbManager sInstance;
  /**
   * Cached read-only handle, opened lazily by getReadableDatabase and closed and cleared by
   * checkToUpgradeDb before the file is replaced; only touched inside synchronized(this).
   */
  private SQLiteDatabase database;
  /**
   * Bound to the updater thread's looper, so config fetching and downloading run there and never
   * on the caller's thread.
   */
  private Handler handler;

  /**
   * Creates the singleton if absent without returning it; getInstance does the same and also
   * returns it.
   */
  public static void init() {
    if (sInstance == null) {
      synchronized (TopGamesDbManager.class) {
        sInstance = new TopGamesDbManager();
      }
    }
  }

  public static TopGamesDbManager getInstance() {
    if (sInstance == null) {
      synchronized (TopGamesDbManager.class) {
        sInstance = new TopGamesDbManager();
      }
    }
    return sInstance;
  }

  private TopGamesDbManager() {
    HandlerThread thread = new HandlerThread("TopGamesDataUpdater");
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    // getLooper blocks until the started thread has prepared its looper, so the handler can be
    // bound right away.
    Looper looper = thread.getLooper();

    handler = new Handler(looper) {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          // 存储配置映射文件
          case MSG_UPGRADE_CONFIG: {
            Map<String, ?> configMap = (Map<String, ?>) msg.obj;
            if (configMap != null) {
              Logger.i(TAG, "configMap is not null");
              checkToUpgradeDb(configMap);
            }
            // Discards upgrade messages still queued, so several pending config maps lead to a
            // single upgrade run.
            removeMessages(MSG_UPGRADE_CONFIG);
            break;
          }
          case MSG_START_UPDATE: {
            Logger.d(TAG, "MESSAGE_PROCESS_SESSION_START, start");
            // Only when shouldUpgrade passes is the config fetched and any queued start messages
            // dropped; otherwise each queued start is evaluated again on its own.
            if (shouldUpgrade()) {
              // Reads the config URL from remote config at the
              // Application/Modules/GameBooster/InfoURL path.
              String libraryUrl = RemoteConfig.getStringValue(CONFIG_URL,
                  new String[] { "Application", "Modules", "GameBooster", "InfoURL" });
              Logger.d(TAG, "MESSAGE_PROCESS_SESSION_START\uff0c libraryUrl = " + libraryUrl);
              fetchConfig(libraryUrl);
              removeMessages(MSG_START_UPDATE);
            }
            break;
          }
        }
      }
    };
  }

  // 解析映射文件
  @SuppressWarnings("unchecked")
  private void fetchConfig(String libraryUrl) {
    // Runs on the updater thread and performs a blocking request. Only an HTTP 200 whose body
    // parses into a non-null map is forwarded as MSG_UPGRADE_CONFIG. Any other outcome logs and
    // ends without touching the stored update time, so the next startUpdate that reaches
    // shouldUpgrade is not held back by the interval.
    Logger.i(TAG, "fetchConfigMapToUpgrade() start");
    SpeedConnection connect = new SpeedConnection(libraryUrl);
    connect.connect();
    Map<String, ?> configMap = null;
    // 服务器是否正常响应
    if (connect.isSucceeded() && connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
      if (connect.getBody() != null) {
        configMap =
            ReceiverBase.parseMap(new ByteArrayInputStream(connect.getBody()),
                ReceiverBase.getEncoding(libraryUrl));
      }
      if (configMap == null) {
        Logger.i(TAG, "fetchConfigMapToUpgrade() configMap is null");
      } else {
        // 循环遍历配置文件
        Set<?> entrySet = configMap.entrySet();
        // Logs each key and value of the parsed map; the map itself is not changed.
        for (Iterator iter = entrySet.iterator(); iter.hasNext(); ) {
          Entry entry = (Entry) iter.next();
          Logger.i(TAG, "fetchConfigMapToUpgrade() entrySet key is " + entry.getKey() +
              ", and value is " + entry.getValue());
        }

        Logger.i(TAG, "fetchConfigMapToUpgrade() connect is succeed and ending the method");

        // Sending through the handler queues the upgrade behind the current message, still on the
        // same thread.
        Message msg = handler.obtainMessage(MSG_UPGRADE_CONFIG, configMap);
        handler.sendMessage(msg);
      }
    } else {
      Logger.i(TAG, "fetchConfigMapToUpgrade() connect failed");
    }
  }

  /**
   * Called from TopGamesProvider.call; returns at once, while the check and download run on the
   * updater thread.
   */
  void startUpdate() {
    Message msg = handler.obtainMessage(MSG_START_UPDATE);
    handler.sendMessage(msg);
  }

  /**
   * Returns true when at least one row has this package name. An empty or null name, a missing
   * database file or a failed query all give false.
   */
  boolean isGameExist(String packageName) {
    boolean isGame = false;
    if (!TextUtils.isEmpty(packageName)) {
      synchronized (this) {
        final SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
          Cursor cursor = null;
          try {
            // The name is bound as a parameter, so it is passed as a value and not spliced into
            // the SQL.
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " +
                COLUMN_PACKAGE_NAME + " = ?", new String[] { packageName });
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (cursor != null) {
            try {
              if (cursor.moveToFirst()) {
                isGame = true;
              }
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              cursor.close();
            }
          }
        }
      }
    }
    return isGame;
  }

  /**
   * Returns the given package names that have a row in the table, in the order the cursor yields
   * them. The list is never null and is empty for null or empty input or when the database cannot
   * be opened.
   */
  @NonNull
  ArrayList<String> filterTopGames(ArrayList<String> packageNames) {
    ArrayList<String> games;
    if (packageNames == null || packageNames.isEmpty()) {
      games = new ArrayList<>();
    } else {
      // 包名作为SQL字符串字面量，单引号需转义
      String sql = "SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " +
          COLUMN_PACKAGE_NAME + " IN ('" + String.valueOf(packageNames.get(0)).replace("'", "''") + "'";
      for (int i = 1; i < packageNames.size(); i++) {
        sql += ",'" + String.valueOf(packageNames.get(i)).replace("'", "''") + "'";
      }
      sql += ")";
      games = new ArrayList<>();
      synchronized (this) {
        final SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
          // No selection args, since every value is already inlined in sql. Unlike in isGameExist,
          // an exception from this query propagates to the caller.
          Cursor cursor = db.rawQuery(sql, new String[0]);
          if (cursor != null) {
            try {
              while (cursor.moveToNext()) {
                String packageName =
                    cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME));
                games.add(packageName);
              }
            } finally {
              cursor.close();
            }
          }
        }
      }
    }
    return games;
  }

  // 分析刷新本地DB文件
  private void checkToUpgradeDb(Map<String, ?> configMap) {
    // Runs on the updater thread with the fetched config map. It reads DBVersion and DBUrl under
    // Data/GameBooster and stops if either is missing. It then downloads, unzips and validates the
    // new file, and only after that replaces the local database. Each failure before the
    // synchronized block returns early and leaves the current database file in place.
    Logger.d(TAG, ">>>>> checkToUpgradeDBFile() start");

    final PreferenceStore sp = PreferenceStore.create(AppContext.getAppContext(), PREF_NAME);
    final Map<String, ?> dbConfigMap =
        HelperBase.getMap(configMap, new String[] { "Data", "GameBooster" });
    if (dbConfigMap == null) {
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, configMap = null");
      return;
    }
    // Yields NO_VERSION (-1) when DBVersion is absent, so a missing version fails the check below.
    final int remoteVersion =
        HelperBase.getIntValueOrDefault(dbConfigMap, NO_VERSION, new String[] { "DBVersion" });
    if (remoteVersion < 0) {
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, remote version < 0");
      return;
    }
    final String remoteDBUrl =
        HelperBase.getStringValueOrDefault(dbConfigMap, null, new String[] { "DBUrl" });
    if (TextUtils.isEmpty(remoteDBUrl)) {
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, remoteDBUrl = null");
      return;
    }
    Logger.d(TAG, "checkToUpgradeDBFile(), remote db config pass, version = " + remoteVersion +
        ", remote db url = " + remoteDBUrl);
    // A missing or unreadable local file counts as version 0, so any positive remote version
    // triggers a download.
    int currentVersion =
        getDbFileVersion(0, AppContext.getAppContext().getDatabasePath(DB_NAME));
    Logger.d(TAG, "checkToUpgradeDBFile(), local db version = " + currentVersion);
    if (remoteVersion <= currentVersion) {
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, remote db version <= current version");
      // Records the check time even when the local copy is current, so shouldUpgrade waits a full
      // interval before checking again.
      sp.putLong(PREF_KEY_UPDATE_TIME, System.currentTimeMillis());
      return;
    }
    String dbCache = null;
    // 获取下载文件的缓存文件
    try {
      // Prefers the external cache directory. The internal cache is used when that is null,
      // throws, or yields an empty path.
      final File cacheDir = AppContext.getAppContext().getExternalCacheDir();
      if (cacheDir != null) {
        dbCache = cacheDir.getPath();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (TextUtils.isEmpty(dbCache) && AppContext.getAppContext().getCacheDir() != null) {
      dbCache = AppContext.getAppContext().getCacheDir().getPath();
    }
    Logger.d(TAG, "checkToUpgradeDBFile(), get download db cache dir success, dir = " + dbCache);

    // 获取网络的文件数据
    final SpeedConnection connect = new SpeedConnection(remoteDBUrl);

    // The file name is derived from DB_NAME alone, so every run uses the same partial file and can
    // resume it.
    final File downloadCacheFile = new File(dbCache + File.separator +
        FeatureSwitches.getMd5Hex(DB_NAME));
    Logger.d(TAG, "checkToUpgradeDBFile(), download db cache file = " + downloadCacheFile);

    final String eTag = GameBoostRecorder.getLastETag();
    // 如果缓存文件已经存在，再设置已缓存下载大小，等待服务器验证ETag返回
    if (downloadCacheFile.exists() && !TextUtils.isEmpty(eTag)) {
      connect.setRequestHeader("If-Range", eTag);
      connect.setRequestHeader("Range", "bytes=" + downloadCacheFile.length() + "-");
      Logger.d(TAG, "checkToUpgradeDBFile(), db cache file exists, downloaded size = " +
          downloadCacheFile.length() + " , lastRequestETag = " + eTag);
    }

    connect.setHeaderReceivedListener(new SpeedConnection.HeaderCallback() {
      @Override
      public void onHeaderReceived(SpeedConnection conn) {
        // Stores this response's ETag for the next resume attempt; it is null when the header is
        // absent.
        String newETag = conn.getResponseHeaders().get("ETag");
        GameBoostRecorder.setLastETag(newETag);
        Logger.d(TAG, "checkToUpgradeDBFile(), OnHeaderReceived(), newETag = " + newETag);

        if (!TextUtils.equals(newETag, eTag)) {
          Logger.d(TAG, "checkToUpgradeDBFile(), ETag is different");
        }
      }
    });
    connect.setDownloadFile(downloadCacheFile);
    connect.connect();
    // On failure, the partial file and stored ETag are kept so a later run can resume. The
    // analytics type separates a lost network from other failures.
    if (!connect.isSucceeded()) {
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, download db fail");
      AnalyticsFacade.logEventWithParams("Gameboost_Download_DB", "Type", AdConfig.isNetworkConnected() ?
          "Others" :
          "Disconnect");
      return;
    }
    AnalyticsFacade.logEventWithParams("Gameboost_Download_DB", "Type", "Succeed");
    // 解压本地文件
    File dbFile;
    // A missing zip raises FileNotFoundException. Both that and an archive with no usable entry
    // delete the cache and clear the ETag, so the next run downloads from scratch.
    try {
      dbFile = unzipDbFile(downloadCacheFile);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      downloadCacheFile.delete();
      GameBoostRecorder.setLastETag("");
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, unzip db file fail");
      return;
    }
    if (dbFile == null) {
      downloadCacheFile.delete();
      GameBoostRecorder.setLastETag("");
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, unzip db file is empty");
      return;
    }
    // 获取下载文件的版本号
    int version = getDbFileVersion(0, dbFile);
    Logger.d(TAG, "checkToUpgradeDBFile(), new download db version = " + version);
    if (version <= 0) {
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, new download db version <= 0");
      return;
    }
    // The unpacked file must carry exactly the advertised DBVersion and still be newer than the
    // local copy, which guards against a stale cached download.
    if (version != remoteVersion) {
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, new download db version != remoteVersion");
      return;
    }
    if (version <= currentVersion) {
      Logger.d(TAG, "checkToUpgradeDBFile(), fail, new download db version <= current version");
      return;
    }
    // Holding the instance lock blocks isGameExist and filterTopGames while the handle is closed
    // and the file replaced. The next query reopens the new file through getReadableDatabase.
    synchronized (this) {
      // 关闭本地数据库
      if (database != null) {
        if (database.isOpen()) {
          database.close();
        }
        database = null;
      }
      // 删除本地数据库文件
      File currentDBFile = AppContext.getAppContext().getDatabasePath(DB_NAME);
      if (currentDBFile.exists()) {
        // Removes the file and its journal, WAL and shared-memory side files, so the copied
        // database is not paired with leftovers of the old one.
        boolean delete = deleteDbFiles(currentDBFile);
        if (!delete) {
          Logger.d(TAG, "checkToUpgradeDBFile(), fail, local db file delete fail");
          return;
        }
      }
      try {
        copyFile(dbFile, currentDBFile);// 拷贝本地文件到指定目录
        dbFile.delete();// 删除解压出的数据库文件
        // The update time is written only when the copy succeeds, so after a failed copy
        // shouldUpgrade is not held back by the interval.
        sp.putLong(PREF_KEY_UPDATE_TIME, System.currentTimeMillis());
        Logger.d(TAG, "checkToUpgradeDBFile(), done, update process done");
      } catch (IOException e) {
        e.printStackTrace();
        Logger.d(TAG, "checkToUpgradeDBFile(), fail, copFile process exception");
      }
    }

    Logger.d(TAG, ">>>>> checkToUpgradeDBFile() end");
  }

  @Nullable
  private SQLiteDatabase getReadableDatabase() {
    // Opens the database file read-only once and caches it; both callers hold the instance lock.
    // Returns null when the file does not exist or cannot be opened, and a later call tries again.
    File dbFile;
    if (database != null) {
      Logger.d(TAG, "getDatabaseReadable(), current database is already opened");
    } else {
      try {
        dbFile = AppContext.getAppContext().getDatabasePath(DB_NAME);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
      if (dbFile != null && dbFile.exists()) {
        try {
          database =
              SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
          Logger.d(TAG, "getDatabaseReadable(), open database file success");
        } catch (SQLiteException e) {
          database = null;
          Logger.d(TAG, "getDatabaseReadable(), open database exception");
        }
      } else {
        Logger.d(TAG, "getDatabaseReadable(), database file is not exist");
      }
    }
    return database;
  }

  private static boolean deleteDbFiles(@NonNull final File file) {
    // Deletes the database file, its -journal, -shm and -wal files, and any sibling starting with
    // name-mj. Results are OR-ed, so true means at least one deletion succeeded and false means
    // nothing was removed.
    boolean result = false;
    result |= file.delete();
    result |= new File(file.getPath() + "-journal").delete();
    result |= new File(file.getPath() + "-shm").delete();
    result |= new File(file.getPath() + "-wal").delete();
    final File parent = file.getParentFile();
    if (parent != null) {
      final String prefix = file.getName() + "-mj";
      File[] files = parent.listFiles(new FileFilter() {
        @Override
        public boolean accept(File pathname) {
          String name = pathname.getName();
          return name.startsWith(prefix);
        }
      });
      if (files != null) {
        for (File child : files) {
          result |= child.delete();
        }
      }
    }
    return result;
  }

  //判断从网络里获取的DB是否要更新
  private boolean shouldUpgrade() {
    // Returns true when remote NewVersion exceeds the local version (0 when the file is absent).
    // Otherwise it returns true only after IntervalDay days have passed since the stored update
    // time.
    final File databasePath = AppContext.getAppContext().getDatabasePath(DB_NAME);
    int localVersion = getDbFileVersion(0, databasePath);
    int urgentVersion = RemoteConfig.getIntValue(NO_VERSION,
        new String[] { "Application", "Modules", "GameBooster", "NewVersion" });

    Logger.i(TAG, "localVersion is " + localVersion + " ___urgentVersion is " + urgentVersion);
    if (urgentVersion > localVersion) {
      //urgentVersion > localVersion 时直接更新
      Logger.i(TAG, "urgentVersion > localVersion, start TopGamesDBProvider");
    } else {
      //urgentVersion <= localVersion, 判断时间间隔，若大于IntervalDay后才upgrade
      Logger.i(TAG, "urgentVersion <= localVersion. start judge the interval time");
      int intervalDays = RemoteConfig.getIntValue(DEFAULT_INTERVAL_DAYS,
          new String[] { "Application", "Modules", "GameBooster", "IntervalDay" });
      final PreferenceStore sp = PreferenceStore.create(AppContext.getAppContext(), PREF_NAME);
      //lastUpdateTime == 0， upgradeDB
      long lastUpdateTime = sp.getLong(PREF_KEY_UPDATE_TIME, 0L);

      // With no stored time (0), the difference is the whole clock value, so the first run
      // proceeds. Example: an interval of 7 and a last update 3 days ago gives 3 days < 7 days, so
      // this returns false.
      if (System.currentTimeMillis() - lastUpdateTime < intervalDays * MILLIS_PER_DAY) {
        Logger.i(TAG, "urgentVersion <= localVersion. " +
            "System.currentTimeMillis() - lastUpdateTime <= internal time. " +
            "not upgrade the topDB");
        return false;
      } else {
        Logger.i(TAG, "System.currentTimeMillis() - lastUpdateTime > internal time, " +
            "go to upgrade DB file");
      }

    }
    return true;
  }

  // 获取当前数据库文件的版本号
  private int getDbFileVersion(int defValue, @NonNull File dbFile) {
    // Reads SQLite's user_version through getVersion, using its own handle that the finally block
    // closes, separate from the cached one. Returns defValue when the file is missing or cannot be
    // opened, or when the stored version is 0 or less.
    SQLiteDatabase database = null;
    if (!dbFile.exists()) {
      Logger.d(TAG, "getDBFileVersion(), db file is not exist, default version = "
          + defValue + ", file path = " + dbFile.getPath());
    } else {
      try {
        database = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
            SQLiteDatabase.OPEN_READONLY);
        int version = database.getVersion();
        if (version > 0) {
          defValue = version;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (database != null) {
          database.close();
        }
      }
    }
    return defValue;
  }

  // 拷贝文件到目标路径
  private void copyFile(File inFile, File outFile) throws IOException {
    // Copies the whole source into outFile, creating or truncating it, with one transferTo call.
    // Streams and channels are closed in finally, and close errors are only logged.
    FileInputStream instream = null;
    FileOutputStream outstream = null;
    FileChannel inchannel = null;
    FileChannel outchannel = null;

    try {
      instream = new FileInputStream(inFile);
      inchannel = instream.getChannel();
      outstream = new FileOutputStream(outFile);
      outchannel = outstream.getChannel();
      long length = inchannel.size();
      inchannel.transferTo(0, length, outchannel);
    } finally {
      if (instream != null) {
        try {
          instream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (inchannel != null) {
        try {
          inchannel.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (outstream != null) {
        try {
          outstream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (outchannel != null) {
        try {
          outchannel.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  // 解压下载的zip文件
  @Nullable
  private File unzipDbFile(@NonNull File zipFile) throws FileNotFoundException {
    // Extracts the archive into its own directory and returns the first accepted entry as a file
    // there, so the database is expected to be that first entry. Returns null when no entry was
    // accepted.
    InputStream instream = new FileInputStream(zipFile);
    //解压zipFile文件
    List<String> fileNameList = unzipStream(instream, zipFile.getParent());
    try {
      instream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (fileNameList == null || fileNameList.isEmpty()) {
      return null;
    }
    String dbFileName = fileNameList.get(0);
    return new File(zipFile.getParent() + File.separator + dbFileName);

  }

  // 解压文件到指定目录
  private static List<String> unzipStream(@NonNull InputStream is, String outputDirectory) {
    // Writes each entry under outputDirectory, skipping any whose canonical path falls outside it,
    // such as ../x. Returns the accepted names, directories included, in archive order. An
    // IOException stops extraction but still returns the names gathered so far.
    final File outputDir = new File(outputDirectory);
    outputDir.mkdirs();

    ZipInputStream zipinstream = new ZipInputStream(is);
    ZipEntry zipentry = null;
    String name = null;
    List<String> nameList = new ArrayList<>();
    try {
      while ((zipentry = zipinstream.getNextEntry()) != null) {
        name = zipentry.getName();
        if (!isInsideDirectory(outputDir, new File(outputDirectory + File.separator + name))) {
          continue;
        }
        nameList.add(name);
        if (zipentry.isDirectory()) {
          // Directory entry names end with a separator, so the last character is trimmed before
          // the folder is created.
          name = name.substring(0, name.length() - 1);
          final File folder = new File(outputDirectory + File.separator + name);
          folder.mkdirs();
        } else {
          final File file = new File(outputDirectory + File.separator + name);
          file.getParentFile().mkdirs();
          file.createNewFile();
          final FileOutputStream fout = new FileOutputStream(file);
          try {
            byte[] buf = new byte[1024];
            int readlen = 0;
            // ZipInputStream.read returns -1 at the end of the current entry, not of the whole
            // archive.
            while ((readlen = zipinstream.read(buf)) != -1) {
              fout.write(buf, 0, readlen);
              fout.flush();
            }
          } finally {
            fout.close();
          }
        }

      }

    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      zipinstream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return nameList;
  }

  private static boolean isInsideDirectory(@NonNull File dir, @NonNull File file)
      throws IOException {
    // Canonical paths resolve .. segments and symlinks first. Appending the separator stops a
    // sibling such as /cache2 from matching /cache.
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.equals(dirPath) || filePath.startsWith(prefix);
  }

}
