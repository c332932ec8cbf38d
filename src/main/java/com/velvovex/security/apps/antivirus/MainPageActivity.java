/*
 * Hosts the home screen: a function list view, a side drawer menu, a toolbar with a drawer toggle
 * and an optional banner ad. Incoming intents go through two handlers, done-page redirects keyed
 * by the EXTRA_JUMP_TO_* constants and a feature jump named by EXTRA_KEY_FUNCTION_NAME_JUMP_TO;
 * each handler clears the extras it used, so reading the same intent again does not repeat the
 * action. onResume shows at most one of the upgrade alert and pending content, and at most one of
 * the feedback dialog and interstitial. onBackPressed uses a tap-twice-to-exit rule and a
 * remote-configured questionnaire prompt that is tied to a stored exit count.
 */
package com.velvovex.security.apps.antivirus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.main.function.MainFunctionGenerator;

public class MainPageActivity extends BaseActivity {

    /**
     * Set by the launch screen. onCreate then counts a launch, may show the consent alert and
     * reads the issue count, and removes this extra so later reads of the same intent do not
     * repeat that work.
     */
    public static final String EXTRA_STARTED_FROM_ENTER_ACTIVITY = "EXTRA_STARTED_FROM_ENTER_ACTIVITY";
    /**
     * Only read together with EXTRA_STARTED_FROM_ENTER_ACTIVITY; it defaults to 0 when absent.
     */
    public static final String EXTRA_ISSUE_COUNT_BY_ENTER_ACTIVITY = "EXTRA_ISSUE_COUNT_BY_ENTER_ACTIVITY";

    /**
     * handleDonePageIntent checks these three extras in this order and acts only on the first one
     * present. The junk and battery extras carry a string label, and the data-thieves extra
     * carries a positive count.
     */
    public static final String EXTRA_JUMP_TO_CLEAN_DONE_PAGE = "EXTRA_JUMP_TO_CLEAN_DONE_PAGE";
    public static final String EXTRA_JUMP_TO_DATA_THIEVES_CLEAN_DONE_PAGE = "EXTRA_JUMP_TO_DATA_THIEVES_CLEAN_DONE_PAGE";
    public static final String EXTRA_JUMP_TO_BATTERY_SAVER_DONE_PAGE = "EXTRA_JUMP_TO_BATTERY_SAVER_DONE_PAGE";


    /**
     * Stored in the optimizer_main preferences as the number of counted exits. It is compared with
     * the remote ExitTimesShowDialog value to decide when the questionnaire prompt appears.
     */
    private static final String PREF_KEY_APP_EXIT_TIME = "PREF_KEY_APP_EXIT_TIME";

    private DrawerLayout drawerLayout;

    private MainFunctionGenerator.ViewHelper functionViewHelper;
    private MainFunctionGenerator functionGenerator;
    private DialogController dialogController;
    private ExpressAdView bannerAd;
    private MenuAdapter sideMenuAdapter;
    private SideBarMenu sideMenuProvider;


    /**
     * Drawer item clicks are deferred: the click stores the position and sets this flag, and the
     * action runs in onDrawerClosed.
     */
    private boolean pendingDrawerSelect = false;
    /**
     * ListView position, including the header row at position 0, so the menu index is this value
     * minus 1.
     */
    private int selectedPosition;
    /**
     * True for 3 seconds after a back press has shown the exit toast; a second press inside that
     * window exits.
     */
    private boolean exitPending = false;
    private int issueCount = 0;

    /**
     * Posts the delayed exitPending reset; onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDonePageIntent(getIntent());
        setContentView(R.layout.br);
        getWindow().setBackgroundDrawable(null);
        handleJumpIntent(getIntent());
        // initViews creates functionGenerator and functionViewHelper. onStart, onResume and
        // onDestroy use them without null checks, so it has to run here.
        initViews();

        if (BannerSwitches.isMainBannerEnabled()) {
            initBannerAd();
        }

        if (getIntent().getBooleanExtra(EXTRA_STARTED_FROM_ENTER_ACTIVITY, false)) {
            AppLaunchPlacement.getInstance().incrementLaunchCount();
            AppLaunchPlacement.getInstance().tryToShowContent(this);
            // a user in a GDPR country is asked at each start until they answer
            if (GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.TO_BE_CONFIRMED) {
                GdprConsentManager.showConsentAlert(this, GdprConsentManager.AlertStyle.AGREE_STYLE, getString(R.string.a8b), null);
            }
            Analytics.logEvent("MainPage_Viewed_FromSplash");
            // The extra is removed so that this same intent is not treated again as a fresh start
            // from the launch screen.
            getIntent().removeExtra(EXTRA_STARTED_FROM_ENTER_ACTIVITY);
            // issueCount stays 0 unless the launch screen passed a count.
            issueCount = getIntent().getIntExtra(EXTRA_ISSUE_COUNT_BY_ENTER_ACTIVITY, 0);
        }
        if (MainInterstitialAdUtil.isSwitchEnabled()) {
            MainInterstitialAdUtil.preloadMainInterstitialAd();
        }
        Log.wtf("GoldenEyeConfig", AdConfigReader.getMapSafe("expressAds").toString());
        Log.wtf("GoldenEyeConfig", AdConfigReader.getMapSafe("interstitialAds").toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the same issueCount is applied again each time the page becomes
        // visible.
        functionViewHelper.onItemChanged(issueCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        functionGenerator.updateState();
        // The upgrade alert takes priority over pending content. The store is reset afterwards in
        // both cases, so content that was pending while the upgrade alert showed is dropped.
        if (UpgradeAlertHelper.isUpgradeAlertNeeded()) {
            UpgradeAlertHelper.createUpgradeDialog(this);
        } else if (PendingContentStore.getInstance().hasPending()) {
            DoneBackMainPlacement.getInstance().tryToShowContent(MainPageActivity.this, PendingContentStore.getInstance().getPending());
        }
        PendingContentStore.getInstance().reset();
        // The feedback dialog takes priority over the interstitial. FeedbackPrefs is marked ready
        // in onDestroy, so the dialog can appear at the earliest in a later instance of this
        // activity.
        if (FeedbackPrefs.isReady()
                && !FeedbackPrefs.hasShown()) {
            showDialog(new FeedbackDialog(this));
        } else if (MainInterstitialAdUtil.canShowInterstitialAd(System.currentTimeMillis())) {
            MainInterstitialAdUtil.showInterstitialAd(this);
            // Once an interstitial has been shown, the next one is preloaded for a later resume.
            MainInterstitialAdUtil.preloadMainInterstitialAd();
        }
        // ShortcutLauncher stores a detail-page name as the ad unit id when it opens certain
        // detail screens. On the return here, that name is logged once as the source and then
        // cleared to an empty string.
        if (!TextUtils.isEmpty(MainInterstitialAdUtil.getAdUnitId())) {
            AnalyticsFacade.logEvent("Main_Back_Viewed",
                    "From", MainInterstitialAdUtil.getAdUnitId());
            MainInterstitialAdUtil.setAdUnitId("");
        }
        MainPageEvents.initAnalytics();
        MainPageEvents.reportMainPageShown();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Jump extras of a newly delivered intent are handled here as in onCreate; launch-screen
        // extras are not looked at on this path.
        super.onNewIntent(intent);
        handleDonePageIntent(getIntent());
        handleJumpIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued callbacks keeps the delayed exitPending reset from running after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Lets a later onResume show the feedback dialog.
        FeedbackPrefs.markReady();
        functionGenerator.clearPendingState();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press without touching the exit counter.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        int times = SettingsManager.create(this, "optimizer_main").getInt(PREF_KEY_APP_EXIT_TIME, 0);

        // Second press inside the window. The counter grows only while it is at or below the
        // remote threshold; with a threshold of 3, exits raise it 0, 1, 2, 3 up to 4, and it then
        // stays at 4.
        if (exitPending) {
            if (times <= RemoteConfig.getInt(
                    "Application",
                    "Questionnaire",
                    "UsingQuestionnaire",
                    "ExitTimesShowDialog"
            )) {
                SettingsManager.create(this, "optimizer_main")
                        .putInt(PREF_KEY_APP_EXIT_TIME, times + 1);
            }
            // The guide preference makes the leave hint toast appear only on the first exit that
            // reaches here.
            if (!SettingsManager.create(MainApplication.getAppContext(), "optimizer_guide").getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
                ToastUtils.show(getString(R.string.kr,
                        getString(R.string.a6s)));
                SettingsManager.create(MainApplication.getAppContext(), "optimizer_guide").putBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", true);
            }
            super.onBackPressed();
            finish();
        } else {
            // First press. The prompt shows only when the next exit count would equal the
            // threshold and the remote WhetherShow flag is true; for example, threshold 3 and
            // times 2 shows it. The counter is then advanced to 3, and since it only grows here,
            // the prompt does not come back. This press does not open the exit window.
            if (times + 1 == RemoteConfig.getInt(
                    "Application",
                    "Questionnaire",
                    "UsingQuestionnaire",
                    "ExitTimesShowDialog"
            ) && RemoteConfig.getBoolean(
                    false,
                    "Application",
                    "Questionnaire",
                    "UsingQuestionnaire",
                    "WhetherShow"
            )) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setCallback(new ConfirmDialog.OnConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The questionnaire address comes from remote config with an empty
                        // default, and it is opened by whichever app handles ACTION_VIEW for it.
                        Uri uri = Uri.parse(RemoteConfig.getString("",
                                "Application",
                                "Questionnaire",
                                "UsingQuestionnaire",
                                "WebAddress"
                        ));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                showDialog(dialog);
                SettingsManager.create(this, "optimizer_main")
                        .putInt(PREF_KEY_APP_EXIT_TIME, times + 1);
                Analytics.logEvent("QuestionnaireAlert_Viewed");
            } else {
                // If the back placement shows a content, no toast is shown and exitPending is left
                // unchanged.
                if (!MainBackLauncherPlacement.getInstance().tryToShowContent(this)) {
                    exitPending = true;
                    Toast.makeText(getApplicationContext(), R.string.a4q, Toast.LENGTH_SHORT).show();
                    // After 3000 ms the window closes, and the next back press starts over with
                    // the toast.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 3000);
                    Analytics.logEvent("Toast_TapAgainExit_Viewed");
                }
            }
        }
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.ol);
        // This one-shot listener waits for the first layout pass. It then unregisters itself,
        // using the older removeGlobalOnLayoutListener name below API 16, and tells the view
        // helper that the views are laid out, unless the activity is already finishing.
        drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    drawerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    drawerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    functionViewHelper.onReady();
                }
            }
        });
        // functionGenerator is a view from the inflated layout; its list is filled before its view
        // helper is taken.
        functionGenerator = (MainFunctionGenerator) findViewById(R.id.op);
        functionGenerator.refreshFunctionList();
        functionViewHelper = functionGenerator.getViewHelper();
        dialogController = new DialogController(this);
        Toolbar topToolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(topToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle links the toolbar navigation button to the drawer, and syncState matches it
        // to the current drawer state. The navigation icon is then replaced with a custom
        // drawable.
        DrawerToggleHelper toggle = new DrawerToggleHelper(this, drawerLayout, topToolbar, R.string.qr, R.string.qq);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        topToolbar.setNavigationIcon(R.drawable.wv);
        topToolbar.setTitle(getResources().getString(R.string.a6s));
        topToolbar.setTitleTextColor(Color.WHITE);

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerOpened(View v) {
                Analytics.logEvent("SideBar_Viewed");
            }

            @Override
            public void onDrawerClosed(View v) {
                // Tapping the first menu row gives position 1 and menu index 0. The adapter gets
                // fresh items only when onItemClick returns true.
                if (pendingDrawerSelect && selectedPosition > 0) {
                    if (sideMenuProvider.onItemClick(selectedPosition - 1)) {
                        sideMenuAdapter.setItems(sideMenuProvider.getItems());
                        sideMenuAdapter.notifyDataSetChanged();
                    }
                    pendingDrawerSelect = false;
                }
            }
        });

        ListView itemList = (ListView) findViewById(R.id.ox);
        View headerView = LayoutInflater.from(this).inflate(R.layout.kk, itemList, false);
        // Languages other than English get a bold sans-serif header title.
        if (!"en".equals(LanguageUtils.getLanguage())) {
            ((TextView) headerView.findViewById(R.id.ut)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        // The header is added before setAdapter, as older platform versions require, and as
        // non-selectable, which shifts every menu position by one.
        itemList.addHeaderView(headerView, null, false);
        sideMenuProvider = new SideBarMenu(this);
        sideMenuAdapter = new MenuAdapter(this, sideMenuProvider.getItems());
        itemList.setAdapter(sideMenuAdapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.logEvent("SideBar_SetItems_Location_Clicked",
                        "Location Number", String.valueOf(position));
                // The click only records the position and closes the drawer; the item action runs
                // once the drawer has closed.
                selectedPosition = position;
                pendingDrawerSelect = true;
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    @Override
    protected void setStatusBarColor() {
        // From KitKat on, the status bar is made translucent with a fixed alpha, and the root view
        // is padded down by the status bar height so its content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucentStatus(this);
            StatusBarHelper.setStatusBarAlpha(this, 0x2C);
            findViewById(R.id.om).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Reads the target feature name and blanks it in the intent, so a repeat call does nothing.
     * When the intent came from an external notification with both a placement name and a content
     * name, it logs and strips those extras. It then starts the matching feature; unknown names do
     * nothing.
     */
    private void handleJumpIntent(Intent intent) {
        if (intent != null) {
            String jumpTo = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
            if (!TextUtils.isEmpty(jumpTo)) {
                // The name is overwritten with an empty string rather than removed;
                // TextUtils.isEmpty treats both cases alike on the next call.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "");
                String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
                String contentName = intent.getStringExtra("EXTRA_CONTENT_NAME");
                if (intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", false)
                        && !TextUtils.isEmpty(placementName)
                        && !TextUtils.isEmpty(contentName)) {
                    // The period organizer jump skips the notification click action but is still
                    // logged.
                    if (!jumpTo.equals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD")) {
                        ExternalNotification.handleClickAction();
                    }

                    AnalyticsFacade.logEvent("External_Content_Clicked",
                            "Placement_Content", placementName + "_" + contentName,
                            "Placement_Content_Controller", placementName + "_" + contentName + "_Notification");
                    intent.removeExtra("EXTRA_PLACEMENT_NAME");
                    intent.removeExtra("EXTRA_CONTENT_NAME");
                    intent.removeExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION");
                }
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                switch (jumpTo) {
                    case "EXTRA_VALUE_JUNK":
                        ShortcutLauncher.openJunkClean(MainPageActivity.this);
                        break;
                    case "EXTRA_VALUE_BATTERY_SAVE":
                        ShortcutLauncher.openBatterySaver(MainPageActivity.this);
                        break;
                    case "EXTRA_VALUE_CPU":
                        ShortcutLauncher.openCpuCooler(MainPageActivity.this);
                        break;
                    case "EXTRA_VALUE_MEMORY":
                        // A memory jump from the UserPresentAutoBooster content asks for the
                        // countdown animation; any other source opens the plain memory boost page.
                        if ("UserPresentAutoBooster".equals(contentName)) {
                            ShortcutLauncher.openMemoryBoost(MainPageActivity.this, true);
                        } else {
                            ShortcutLauncher.openMemoryBoostPage(MainPageActivity.this);
                        }
                        break;
                    case "EXTRA_VALUE_SECURITY":
                        ShortcutLauncher.openSecurityScan(MainPageActivity.this);
                        break;
                    case "EXTRA_VALUE_APP_LOCK":
                        nm.cancel(803010);
                        // When app lock is on and usage-stats permission is not needed, the
                        // package named in the extras is locked directly and a toast names the
                        // app. Otherwise the app lock screen opens.
                        if (AppLockProvider.isAppLockEnabled() && !PermissionUtils.needsUsageStatsPermission()) {
                            String packageName = getIntent().getStringExtra("EXTRA_PACKAGE_NAME");
                            String appName = getIntent().getStringExtra("EXTRA_APP_LABEL");

                            if (!TextUtils.isEmpty(packageName)
                                    && !TextUtils.isEmpty(appName)) {
                                AppLockProvider.addLockedApp(packageName);
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.a4u, appName), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ShortcutLauncher.openAppLock(MainPageActivity.this);
                        }
                        break;
                    case "EXTRA_VALUE_DATA_THIEVES":
                        // The whole intent is passed on, so the detail screen can receive the
                        // parcelable detail list.
                        ShortcutLauncher.openDataThievesDetail(MainPageActivity.this, intent);
                        break;
                    case "EXTRA_VALUE_DONE_PAGE":
                        // Module name, titles and labels all come from the intent; any missing
                        // extra arrives as null.
                        PromoteUtil.startPromoteActivity(MainPageActivity.this,
                                intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME"),
                                intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE"),
                                intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE"),
                                intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE")
                        );
                        break;
                    case "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD":
                        NotificationListenerController.requestPermission(this);
                        break;
                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                        Intent launchIntent = new Intent(MainApplication.getAppContext(), BlockedNotificationListActivity.class);
                        launchIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                                intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                        launchIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK",
                                intent.getBooleanExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR", false));
                        // CLEAR_TOP together with SINGLE_TOP brings back a running list screen and
                        // hands it the new extras, instead of stacking a second copy.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(launchIntent);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the first done-page extra present is acted on and removed; any others stay in the
     * intent for a later call.
     */
    private void handleDonePageIntent(Intent intent) {
        if (intent != null) {
            String jumpTo = intent.getStringExtra(EXTRA_JUMP_TO_CLEAN_DONE_PAGE);
            if (!TextUtils.isEmpty(jumpTo)) {
                intent.removeExtra(EXTRA_JUMP_TO_CLEAN_DONE_PAGE);
                PromoteUtil.startPromoteActivity(this, "JunkClean",
                        getString(R.string.ga),
                        getString(R.string.sp),
                        jumpTo
                );
            } else {
                int stealCount = intent.getIntExtra(EXTRA_JUMP_TO_DATA_THIEVES_CLEAN_DONE_PAGE, 0);
                // Zero, the default for a missing extra, and negative counts show no dialog.
                if (stealCount > 0) {
                    intent.removeExtra(EXTRA_JUMP_TO_DATA_THIEVES_CLEAN_DONE_PAGE);
                    WhoStealDataNotifier.showStealCountDialog(this, stealCount);
                } else {
                    String boost = intent.getStringExtra(EXTRA_JUMP_TO_BATTERY_SAVER_DONE_PAGE);
                    if (!TextUtils.isEmpty(boost)) {
                        intent.removeExtra(EXTRA_JUMP_TO_BATTERY_SAVER_DONE_PAGE);
                        PromoteUtil.startPromoteActivity(this,
                                "BatterySaver",
                                getString(R.string.qj),
                                getString(R.string.sp),
                                boost
                        );
                    }
                }
            }
        }
    }

    private void initBannerAd() {
        AnalyticsTracker.logEvent("topic-1524814644376-212", "banner_page_viewed");
        bannerAd = new ExpressAdView(this, "BannerExpress");
        bannerAd.setAutoSwitchAd(3);
        bannerAd.setCustomUiAssetsPath("uiStyle_banner");
        bannerAd.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown(ExpressAdView adView) {
                AnalyticsFacade.logEvent("banner_ad_viewed_from_home");
                AnalyticsTracker.logEvent("topic-1524814644376-212", "banner_ads_viewed");
                MainPageEvents.reportEvent("banner_ads_viewed");
            }

            @Override
            public void onAdClicked(ExpressAdView adView) {
                AnalyticsFacade.logEvent("banner_ad_clicked_from_home");
                AnalyticsTracker.logEvent("topic-1524814644376-212", "banner_ads_clicked");
            }
        });
        bannerAd.setShowCallback(new ExpressAdView.ShowCallback() {

            @Override
            public void onShown(ExpressAdView expressAdView) {

                // Only a newly attached banner changes the layout the view helper must account for
                boolean needToNotifyViewHelper = true;
                // A banner that is already attached is detached first, since addView rejects a
                // child that still has a parent. In that case the view helper is not notified
                // again.
                if (bannerAd.getParent() != null) {
                    needToNotifyViewHelper = false;
                    ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                }

                ViewGroup container = (ViewGroup) findViewById(R.id.no);
                container.setVisibility(View.VISIBLE);
                if (needToNotifyViewHelper) {
                    functionViewHelper.onReady();
                }
                container.addView(bannerAd, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void onShowFailed(ExpressAdView expressAdView, CodedError errorResult) {

            }
        });

    }

    public void showControllerDialog() {
        if (!"securityIvy".equals("securityIvy")) {
            dialogController.showAdIfNeeded();
        }
    }


    /**
     * Needs initViews to have run, because functionViewHelper is only set there.
     */
    public void selectFunction(String title) {
        functionViewHelper.onFunctionSelected(title);
    }

}
