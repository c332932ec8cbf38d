/*
 * Builds one ad source's settings and also offers unrelated static device helpers, most of which
 * reach the system through AppContext.getAppContext(). To make a configuration, fromMap creates a
 * Builder and hands it to populateBuilder, which reads each field out of a pool config map through
 * ConfigParser; fromMap then calls build(). Builder setters write straight into a single AdConfig
 * and clamp some values on the way in, so range rules live in the setters, not the getters.
 * Several getters forward to the PlacementKey or to the VendorCommonConfig settings object instead
 * of reading stored fields, so those objects must be present first.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Arrays;

/**
 * Static helpers for files, unit conversion, intents and device queries. An instance is one
 * source's ad configuration, built through Builder or fromMap; build() yields null unless both
 * placement and ids are set.
 */
public class AdConfig implements Cloneable {
    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream; the target is created or
     * overwritten, not appended to. The nested try/finally closes the output first and then the
     * input, even when a read or write throws, and the IOException still reaches the caller.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        try {
            OutputStream out = new FileOutputStream(targetFile);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Decodes the whole file with the platform default charset in 1024-char blocks; closing the
     * reader also closes the FileInputStream under it. An empty file yields an empty string.
     */
    public static String readFileToString(String filePath) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(filePath);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            int length;
            char[] temp = new char[1024];
            while ((length = inputStreamReader.read(temp)) != -1) {
                stringBuilder.append(temp, 0, length);
            }
        } finally {
            inputStreamReader.close();
        }
        return stringBuilder.toString();
    }




    public static boolean isSamePhoneNumber(String number1, String number2) {
        return PhoneNumberUtils.compare(number1, number2);
    }



    /**
     * Convert Dip to Px
     */
    public static int dpToPx(int dpValue) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5, which Math.round turns
        // into 28.
        float density = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        return Math.round(density * dpValue);
    }

    /**
     * Convert Dip to Px
     */
    public static float dpToPx(float dpValue) {
        // Unlike the int overload this does not round, so 10 dp at density 2.75 stays 27.5.
        float density = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        return dpValue * density;
    }

    /**
     * Convert sp to px
     */
    public static float spToPx(float spValue) {
        // scaledDensity includes the user's font scale, so the same sp value gives more pixels
        // when the system font size is raised.
        float scaledDensity = AppContext.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return spValue * scaledDensity;
    }

    private static Point getScreenSize() {
        WindowManager wm = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Releases below this level lack Display.getSize, so the older getWidth and getHeight pair
        // fills the point instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }
        else {
            size.set(display.getWidth(), display.getHeight());
        }
        return size;
    }

    public static void bringActivityToFront(Class<?> ClassActivity){
        ActivityManager am = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Walks every task the system returns and moves the first one whose top activity has
        // exactly the given class name to the front, with home behind it; when none matches,
        // nothing happens.
        List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo ati : appList) {
            if (ati.topActivity.getClassName().equals(ClassActivity.getName())) {
                am.moveTaskToFront(ati.id, ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }

    public static void startActivityClearTop(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // Together these flags make an existing instance of cls drop the activities stacked above
        // it and receive the intent through onNewIntent rather than being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Looks among the activities that resolve a browsable http view intent for a package whose
     * preferred filters carry the DEFAULT category; returns an empty string when none qualifies or
     * the lookup throws.
     */
    public static String getDefaultBrowserPackage() {
        String selfPkgName = "";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse("http://www.google.com"));
        try {
            List<ResolveInfo> resolvers = AppContext.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
            if (resolvers != null) {
                for (final ResolveInfo resolver : resolvers) {
                    // Fresh lists per package: getPreferredActivities appends to them
                    List<IntentFilter> preferredIntentFilter = new ArrayList<>();
                    List<ComponentName> preferredActivities = new ArrayList<>();
                    AppContext.getAppContext().getPackageManager().getPreferredActivities(preferredIntentFilter, preferredActivities, resolver.activityInfo.packageName);
                    if (preferredIntentFilter.size() > 0) {
                        for (IntentFilter filter : preferredIntentFilter) {
                            if (filter.hasCategory("android.intent.category.DEFAULT")) {
                                selfPkgName = resolver.activityInfo.packageName;
                                // This break leaves only the filter loop, so the outer loop goes
                                // on and a later matching package replaces an earlier one.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selfPkgName;
    }

    public static List<String> getHomeLauncherPackages() {
        PackageManager pm = AppContext.getAppContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category; a package
        // with several home activities appears once per activity.
        List<ResolveInfo> resolvers = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        List<String> packageList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolvers) {
            packageList.add(resolveInfo.activityInfo.packageName);
        }
        return packageList;
    }

    public static List<String> getInputMethodPackages() {
        InputMethodManager imm = (InputMethodManager) AppContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methodInfoList = imm.getInputMethodList();
        List<String> packageList = new ArrayList<>();
        // One entry per input method, so a package offering several methods is listed several
        // times.
        for (InputMethodInfo info : methodInfoList) {
            packageList.add(info.getPackageName());
        }
        return packageList;
    }

    /**
     * Flattens attribution info and the stored install referrer into string values under the keys
     * IsDefault, InstallMode, MediaSource, CampaignName, CampaignID and ReferrerString.
     */
    public static Map<String, String> getInstallInfo() {
        Map<String, String> reportInfoMap = new HashMap<>();
        WindowUtils.AttributionInfo pi = WindowUtils.getAttributionInfo(AppContext.getAppContext());

        reportInfoMap.put("IsDefault", Boolean.valueOf(pi.isDefault()).toString());

        String installMode = "UNKNOWN";
        // Any install mode other than ORGANIC or NON_ORGANIC is reported as UNKNOWN.
        switch (pi.getInstallMode()) {
            case ORGANIC:
                installMode = "ORGANIC";
                break;
            case NON_ORGANIC:
                installMode = "NON_ORGANIC";
                break;
        }
        reportInfoMap.put("InstallMode", installMode);
        reportInfoMap.put("MediaSource", pi.getMediaSource());
        reportInfoMap.put("CampaignName", pi.getCampaignName());
        reportInfoMap.put("CampaignID", pi.getCampaignId());

        final String KEY_REFERRER = "REFERRER";
        // The referrer comes from a separate settings store, read with an empty string passed as
        // the fallback.
        String referrer = SettingsManager.create(AppContext.getAppContext(), "optimizer_our_app_installed_receiver").readString(KEY_REFERRER, "");
        reportInfoMap.put("ReferrerString", referrer);

        return reportInfoMap;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or an empty package name returns false without asking the package
        // manager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        // getApplicationInfo throws for an unknown package; the catch turns that, and any other
        // exception, into false.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * Passes empty subject and body, which the four-argument version then leaves out of the
     * intent.
     */
    public static boolean sendEmail(Context context, String email) {
        return sendEmail(context, email, "", "");
    }

    /**
     * Tries a mailto: URI first, adding subject and body only when non-empty. If no activity
     * resolves it, a second SENDTO intent with type text/plain and the address in EXTRA_EMAIL is
     * tried; that fallback carries no subject or body. Returns false only when neither resolves,
     * and true once one is started.
     */
    public static boolean sendEmail(Context context, String email, @NonNull String subject, @NonNull String content) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:" + email));
        if (!subject.isEmpty()) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!content.isEmpty()) {
            i.putExtra(Intent.EXTRA_TEXT, content);
        }

        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i, 0);
        if (!activities.isEmpty()) {
            context.startActivity(i);
        } else {
            i = new Intent(Intent.ACTION_SENDTO);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{ email }
            );
            activities = context.getPackageManager().queryIntentActivities(i, 0);
            if (!activities.isEmpty()) {
                context.startActivity(i);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Opens the page in the dedicated app, by package name and a page URI built from facebookId,
     * when that package is installed and enabled. A missing package or an activity that cannot
     * start is logged, and a disabled app is skipped; both then fall back to viewing facebookUrl
     * in any handler. Returns false when nothing can view that URL.
     */
    public static boolean openFacebookPage(Context context, String facebookId, String facebookUrl) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            if (info.enabled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://page/" + facebookId));
                intent.setPackage("com.facebook.katana");
                context.startActivity(intent);
                return true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.e(exception.toString());
        } catch (ActivityNotFoundException exception) {
            Logger.e(exception.toString());
        }
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            // Querying first avoids an ActivityNotFoundException from startActivity when no app
            // can show the URL.
            if (packageManager.queryIntentActivities(webIntent, 0).isEmpty() ) {
                return false;
            }
            context.startActivity(webIntent);
            return true;
        } catch (ActivityNotFoundException exception2) {
            Logger.e(exception2.toString());
        }

        return false;
    }
    /**
     * Same app-then-web order as openFacebookPage, but both attempts use the one URL; only the
     * first is restricted to the app's package.
     */
    public static boolean openGooglePlus(Context context, String google_plus_url) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.google.android.apps.plus", PackageManager.GET_META_DATA);
            if (info.enabled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(google_plus_url));
                intent.setPackage("com.google.android.apps.plus");
                context.startActivity(intent);
                return true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.e(exception.toString());
        } catch (ActivityNotFoundException exception) {
            Logger.e(exception.toString());
        }
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(google_plus_url));
            if (packageManager.queryIntentActivities(webIntent, 0).isEmpty() ) {
                return false;
            }
            context.startActivity(webIntent);
            return true;
        } catch (ActivityNotFoundException exception2) {
            Logger.e(exception2.toString());
        }

        return false;
    }

    /**
     * Starting value for new configs and the result of NetworkType.fromCode for null or unknown
     * codes.
     */
    private static final NetworkType DEFAULT_NETWORK_TYPE = NetworkType.ALL;

    /**
     * Bit value for app ads in adContentType; TYPE_LINK is the other bit, and the default 3 is
     * both ORed together.
     */
    public static final int TYPE_APP = 1;

    public static final int TYPE_LINK = 2;

    /**
     * 广告源cpm
     */
    private float cpm = 0.0f;

    /**
     * 广告类型配置
     */
    private PlacementKey placement;
    /**
     * 每次加载的数量
     */
    private int countPerLoad = 1;
    /**
     * 是否使用闪屏
     */
    private boolean flashEnable;
    /**
     * 加载数量
     */
    private int loadCount = 1;
    /**
     * 网络类型
     */
    private NetworkType networkType = DEFAULT_NETWORK_TYPE;
    /**
     * 广告ID
     */
    private String[] ids;
    /**
     * 价格系数
     */
    private float priceRatio = 1.0f;
    /**
     * 需要展示的广告类型，取值所有类型按位或的结果
     */
    private int adContentType = 3;
    /**
     * UI样式
     */
    private String uiStyle = "";
    /**
     * 关闭按钮样式
     */
    private String closeButtonStyle = "";

    /**
     * Receives putExtra and putAllExtras entries and, through populateBuilder, every top-level
     * entry of the pool config map.
     */
    private Map<String, Object> extraParams = new HashMap();

    /**
     * placement名称
     */
    private String placementName = "null";
    /**
     * 针对此广告位的额外标记，可为空
     */
    private String extraTag = "";

    /**
     * AdConfig的构建器
     */
    public static class Builder {
        /**
         * The one instance every setter writes into; build() returns it rather than a copy, so
         * setter calls made afterwards still change a config already handed out.
         */
        protected final AdConfig config;

        protected Builder(AdConfig config) {
            this.config = config;
        }

        Builder() {
            this(new AdConfig());
        }

        /**
         * Placement and ids are both set here, so build() succeeds even with no ids, because
         * varargs then gives an empty, non-null array.
         */
        protected Builder(AdConfig config, String placement, String... ids) {
            this(config);
            setPlacement(placement).setIds(ids);
        }

        public Builder(String placement, String... ids) {
            this(new AdConfig(), placement, ids);
        }

        public Builder setCountPerLoad(int countPerLoad) {
            // Values below 1, such as 0 or -5, are raised to 1.
            if (countPerLoad < 1) {
                this.config.countPerLoad = 1;
            } else {
                this.config.countPerLoad = countPerLoad;
            }
            return this;
        }

        public Builder setFlashInterval(long flashInterval) {
            this.config.flashInterval = flashInterval;
            return this;
        }

        public Builder setNetworkType(NetworkType networkType) {
            this.config.networkType = networkType;
            return this;
        }

        public Builder setSettings(AdPlacementConfig.VendorCommonConfig settings) {
            this.config.settings = settings;
            return this;
        }

        public Builder setPlacement(String placement) {
            // Each call wraps the string in a new PlacementKey, which drops any limits set on the
            // previous key through recordEvent or recordEventDetail.
            this.config.placement = new PlacementKey(placement);
            return this;
        }

        public Builder putExtra(String key, Object value) {
            this.config.extraParams.put(key, value);
            return this;
        }

        public Builder setIds(String... ids) {
            this.config.ids = ids;
            return this;
        }

        public Builder setSourceMap(Map<String, ?> sourceMap) {
            this.config.sourceMap = sourceMap;
            return this;
        }

        public Builder putAllExtras(Map<String, Object> extraParams) {
            // Entries in the given map overwrite existing extras with the same key.
            this.config.extraParams.putAll(extraParams);
            return this;
        }

        public Builder setExtraTag(String tag) {
            this.config.extraTag = tag;
            return this;
        }

        public Builder setCpm(float cpm) {
            // A negative cpm is stored as 0.
            if (cpm < 0.0f) {
                this.config.cpm = 0.0f;
            } else {
                this.config.cpm = cpm;
            }
            return this;
        }

        public Builder setLoadCount(int loadCount) {
            // Same clamp as countPerLoad: anything below 1 becomes 1.
            if (loadCount < 1) {
                this.config.loadCount = 1;
            } else {
                this.config.loadCount = loadCount;
            }
            return this;
        }

        public Builder setUiStyle(String uiStyle) {
            this.config.uiStyle = uiStyle;
            return this;
        }

        public Builder setPriceRatio(float priceRatio) {
            // A negative ratio falls back to 1.0, not 0, while exactly 0 is kept: -0.5 gives 1.0
            // and 0.0 stays 0.0.
            if (priceRatio < 0.0f) {
                this.config.priceRatio = 1.0f;
            } else {
                this.config.priceRatio = priceRatio;
            }
            return this;
        }

        public Builder setAdContentType(int adContentType) {
            this.config.adContentType = adContentType;
            return this;
        }

        public Builder setCloseButtonStyle(String closeButtonStyle) {
            this.config.closeButtonStyle = closeButtonStyle;
            return this;
        }

        public Builder setFlashCount(int flashCount) {
            this.config.flashCount = flashCount;
            return this;
        }

        public Builder setPlacementName(String placementName) {
            this.config.placementName = placementName;
            return this;
        }

        public Builder setRewardedCoinsMin(int min) {
            this.config.rewardedCoinsMin = min;
            return this;
        }

        public Builder removeExtra(String key) {
            this.config.extraParams.remove(key);
            return this;
        }

        public Builder setRewardedCoinsMax(int max) {
            this.config.rewardedCoinsMax = max;
            return this;
        }

        public boolean hasExtra(String key) {
            return this.config.extraParams.containsKey(key);
        }

        public Builder setFlashEnable(boolean flashEnable) {
            this.config.flashEnable = flashEnable;
            return this;
        }

        public AdConfig build() {
            // Only placement and ids are checked; every other field keeps its default when its
            // setter was never called.
            if (this.config.placement != null && this.config.ids != null) {
                return this.config;
            }
            return null;
        }
    }

    public enum NetworkType {
        ALL(0),
        ONLY_WIFI(1),
        ONLY_NOT_WIFI(2);
        /**
         * Keyed by the decimal string of each code, e.g. "1" for ONLY_WIFI, so fromCode can look
         * up config strings directly.
         */
        private static final HashMap<String, NetworkType> valuesByCode = new HashMap();

        static {
            // Enum constants exist before this static block runs, so values() already holds all
            // three.
            for (NetworkType type : values()) {
                valuesByCode.put(String.valueOf(type.code), type);
            }
        }

        private int code;

        NetworkType(int code) {
            this.code = code;
        }

        /**
         * "2" gives ONLY_NOT_WIFI, while null, "" or an unmapped string such as "7" gives ALL;
         * "01" or " 1" do not match either.
         */
        public static NetworkType fromCode(String code) {
            NetworkType type = DEFAULT_NETWORK_TYPE;
            if (code != null) {
                NetworkType t = valuesByCode.get(code);
                if (t != null) {
                    return t;
                }
                return type;
            }
            return type;
        }
    }

    /**
     * Without populateBuilder, flashCount and flashInterval start at 0, whereas populateBuilder
     * passes -1 and 1000 as its ConfigParser defaults.
     */
    private int flashCount;

    private long flashInterval;

    private AdPlacementConfig.VendorCommonConfig settings;

    /**
     * 广告源自己的其他参数配置
     */
    private Map<String, ?> sourceMap;

    /**
     * Fills the builder field by field from the pool config map, using the default given in each
     * ConfigParser call. The ids entry keeps only String elements, so ["a", 5, "b"] becomes {"a",
     * "b"}; when getList yields null, ids stay unset and build() later returns null.
     */
    protected static void populateBuilder(Builder builder, Map<String, ?> poolConfig, String placementName, AdPlacementConfig.VendorCommonConfig optionsHolder) {
        builder.setSourceMap(poolConfig);
        // setPlacement is always called here, so placement is never null once this method has run.
        builder.setPlacement(ConfigParser.getString(poolConfig, "", "adType"));
        builder.setExtraTag(ConfigParser.getString(poolConfig, "", "contentUrl"));
        List ids = ConfigParser.getList(poolConfig, "ids");
        if (ids != null) {
            List<String> s = new ArrayList();
            for (Object obj : ids) {
                if (obj instanceof String) {
                    s.add((String) obj);
                }
            }
            String[] idsArr = new String[s.size()];
            s.toArray(idsArr);
            builder.setIds(idsArr);
        }
        // Values pass through the builder's clamps: a negative cpm becomes 0, countPerLoad or
        // loadCount below 1 becomes 1, and a negative priceRatio becomes 1.0.
        builder.setCpm(ConfigParser.getFloat(poolConfig, 0.0f, "cpmInfo", "Others", "cpm"));
        builder.setCountPerLoad(ConfigParser.getInt(poolConfig, 1, "countPerLoad"));
        builder.setLoadCount(ConfigParser.getInt(poolConfig, 1, "loadCount"));
        builder.setNetworkType(NetworkType.fromCode(ConfigParser.getString(poolConfig, "networkType")));
        builder.setPriceRatio(ConfigParser.getFloat(poolConfig, 1.0f, "priceRatio"));
        builder.setUiStyle(ConfigParser.getString(poolConfig, "", "uiStyle"));
        builder.setCloseButtonStyle(ConfigParser.getString(poolConfig, "", "closeButtonStyle"));
        builder.setPlacementName(placementName);
        builder.setFlashEnable(ConfigParser.getBoolean(poolConfig, false, "flashEnable"));
        // flashCount and flashInterval get no range check; the interval is read as an int and
        // widened to long.
        builder.setFlashCount(ConfigParser.getInt(poolConfig, -1, "flashCount"));
        builder.setFlashInterval((long) ConfigParser.getInt(poolConfig, 1000, "flashInterval"));
        builder.setRewardedCoinsMax(ConfigParser.getInt(poolConfig, 1, "rewardedCoins", "max"));
        builder.setRewardedCoinsMin(ConfigParser.getInt(poolConfig, 1, "rewardedCoins", "min"));
        builder.setSettings(optionsHolder);
        // The raw map is merged into extraParams last, directly rather than through putAllExtras,
        // so its keys overwrite any earlier extras of the same name.
        builder.config.extraParams.putAll(poolConfig);
        String adContentTypeName = ConfigParser.getString(poolConfig, "", "adContentType", "adTypeFilter");
        // Matching ignores case: "APP" gives 1, "Link" gives 2, and "both", an empty string or any
        // other text gives 3, i.e. both types.
        if (adContentTypeName.equalsIgnoreCase("app")) {
            builder.setAdContentType(1);
        } else if (adContentTypeName.equalsIgnoreCase("link")) {
            builder.setAdContentType(2);
        } else if (adContentTypeName.equalsIgnoreCase("both")) {
            builder.setAdContentType(3);
        } else {
            builder.setAdContentType(3);
        }
    }

    /**
     * Returns null when populateBuilder left ids unset; an ids list holding no String entries
     * still yields a config with zero ids.
     */
    public static AdConfig fromMap(Map<String, ?> poolConfig, String placementName, AdPlacementConfig.VendorCommonConfig appConfig) {
        Builder builder = new Builder();
        populateBuilder(builder, poolConfig, placementName, appConfig);
        return builder.build();
    }

    public boolean isFlashEnable() {
        return this.flashEnable;
    }

    public int getFlashCount() {
        return this.flashCount;
    }

    public long getFlashInterval() {
        return this.flashInterval;
    }

    /**
     * Dereferences settings, so setSettings, or a non-null appConfig in fromMap, must have run
     * first; isShowEnabled, isClickEnabled, isPreloadEnabled and getPreloadLimit need the same.
     */
    public ShowPolicy getShowSetting() {
        return this.settings.getShowPolicy();
    }

    public int getRewardedCoinsMax() {
        return this.rewardedCoinsMax;
    }

    public int getRewardedCoinsMin() {
        return this.rewardedCoinsMin;
    }

    public int getAdContentType() {
        return this.adContentType;
    }

    @Deprecated
    public void recordEvent(int times, int period, int duration) {
        // Forwards to the placement key, which is non-null on any config that came out of build().
        this.placement.setLimits(times, period, duration);
    }

    public void recordEventDetail(int times, int period, int duration, int minShowInterval) {
        this.placement.setLimitsWithMinShow(times, period, duration, minShowInterval);
    }

    /**
     * Under ALL every value passes. Under ONLY_WIFI only the value 1 passes; under ONLY_NOT_WIFI
     * every value except 1 passes, so 0 passes and 1 fails.
     */
    public boolean isNetworkAllowed(int networkType) {
        switch (this.networkType) {
            case ONLY_WIFI:
                if (networkType != 1) {
                    return false;
                }
                return true;
            case ONLY_NOT_WIFI:
                if (networkType == 1) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    public boolean hasContentType(int adContentType) {
        // True only when every requested bit is set: with adContentType 3, asking 1, 2 or 3 is
        // true; with 1, asking 3 gives 1 & 3 = 1, which is not 3, so false.
        return (this.adContentType & adContentType) == adContentType;
    }

    public NetworkType getNetworkType() {
        return this.networkType;
    }

    public String getPlacementName() {
        return this.placementName;
    }

    public String getExtraTag() {
        return this.extraTag;
    }

    public boolean isShowEnabled() {
        // Reads the settings' isPreCacheIcon flag; the next three getters likewise map to
        // isPreCacheImage, isPreCacheVideo and getDelayClickableInMillisSecond.
        return this.settings.isPreCacheIcon();
    }

    public boolean isClickEnabled() {
        return this.settings.isPreCacheImage();
    }

    public Map<String, ?> getSourceMap() {
        return this.sourceMap;
    }

    public boolean isPreloadEnabled() {
        return this.settings.isPreCacheVideo();
    }

    public int getPreloadLimit() {
        return this.settings.getDelayClickableInMillisSecond();
    }

    public int getCountPerLoad() {
        return this.countPerLoad;
    }

    public int getLoadCount() {
        return this.loadCount;
    }

    public PlacementKey getPlacement() {
        return this.placement;
    }

    public float getCpm() {
        return this.cpm;
    }

    /**
     * Returns the array itself, so writing into it changes this config's ids and any suffix built
     * later.
     */
    public String[] getIds() {
        return this.ids;
    }

    /**
     * Joins the ids as "_{id}" pieces and then drops the first character: {"a", "b"} gives
     * "_{a}_{b}" and then "{a}_{b}"; a null or empty array gives "".
     */
    public String getIdsSuffix() {
        if (this.ids == null || this.ids.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.ids.length; i++) {
            sb.append("_{" + this.ids[i] + "}");
        }
        sb.deleteCharAt(0);
        return sb.toString();
    }

    public float getPriceRatio() {
        return this.priceRatio;
    }

    public String getUiStyle() {
        return this.uiStyle;
    }

    public String getCloseButtonStyle() {
        return this.closeButtonStyle;
    }

    /**
     * Both reward bounds default to 1; the setters accept any values without comparing min to max.
     */
    private int rewardedCoinsMax = 1;

    private int rewardedCoinsMin = 1;

    /**
     * Only the three known content type values get names; any other value, e.g. 0, prints as its
     * number. Extras, flash, reward and settings fields are left out.
     */
    @Override
    public String toString() {
        String adContentTypeString;
        if (this.adContentType == 1) {
            adContentTypeString = "App";
        } else if (this.adContentType == 2) {
            adContentTypeString = "Link";
        } else if (this.adContentType == 3) {
            adContentTypeString = "Both";
        } else {
            adContentTypeString = String.valueOf(this.adContentType);
        }
        return super.toString() + ": { \n\tadType=" + this.placement + "\n\tcpm=" + this.cpm + "\n\tids=" + Arrays.asList(this.ids) + "\n\tloadCount=" + this.loadCount + "\n\tcountPerLoad=" + this.countPerLoad + "\n\tnetworkType=" + this.networkType + "\n\tpriceRatio=" + this.priceRatio + "\n\tadContentType=" + adContentTypeString + "\n\tuiStyle=" + this.uiStyle + "\n\tcloseButtonStyle=" + this.closeButtonStyle + "\n}";
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes alter this config.
     */
    public Map<String, Object> getExtraParams() {
        return this.extraParams;
    }

    /**
     * Forwards to the placement key's getLiveTime; this and the next two getters return the key's
     * values under names that differ from the key's own.
     */
    public int getPlacementLoadType() {
        return this.placement.getLiveTime();
    }

    public int getPlacementMaxCount() {
        return this.placement.getFrequencyCap();
    }

    public int getPlacementMinCount() {
        return this.placement.getFrequencyTime();
    }

    public AdPlacementConfig.VendorCommonConfig getSettings() {
        return this.settings;
    }

    public String getPlacementId() {
        return this.placement.getName();
    }
}
