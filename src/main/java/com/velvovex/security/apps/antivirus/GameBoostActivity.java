/*
 * Runs a game-boost screen. It shows a three-column grid of games with an add-game tile at the
 * end, plays a boost animation around a central ball, and offers an edit mode for removing or
 * uninstalling the selected games. It also builds a launcher shortcut icon from the game icons and
 * loads an ad. onCreate wires up the views, listeners and animator sets, then starts a memory scan
 * and, when allowed, a background load of installed games. onStart reloads the sorted list and
 * starts the boost sequence 700 ms later. The mode field and the inner adapter's selection decide
 * how tiles bind and how back navigation behaves.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.gameboost.GameBoostPopActivity;
import com.bridazo.test.module.gameboost.view.GameBoostCleanBackgroundView;
import com.bridazo.test.module.gameboost.view.GameBoostCleanView;
import com.bridazo.test.module.gameboost.view.GameBoostFloatBallView;
import com.bridazo.test.view.DetectScrollView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class GameBoostActivity extends BaseActivity {
    public static final String LOG_TAG = "GameBoostLog";
    /**
     * Durations in milliseconds, shared by the animators below: 200 for the hint slide-and-fade,
     * 300 for the pre-boost fades and the pre-clean background, and 500 for the post-clean
     * fade-ins.
     */
    public static final long DURATION_SHORT = 200L;
    public static final long DURATION_MEDIUM = 300L;
    public static final long DURATION_LONG = 500L;

    /**
     * Created on the main thread during construction, so posted runnables run there: the
     * one-second auto shortcut, the 700 ms boost start and the one-second launch toast.
     */
    private Handler handler = new Handler();
    private AppCompatImageView fadingIconView;
    private AppCompatImageView rotatingIconView;
    private AppCompatImageView ringIconView;
    private AppCompatImageView checkIconView;
    private GameBoostCleanBackgroundView cleanBackgroundView;
    private GameBoostCleanView cleanView;
    /**
     * Non-null only while a native ad request is in flight. Both listener outcomes reset it, so
     * loadNativeAd can start a new request afterwards.
     */
    private NativeAdRequest adLoader;
    /**
     * Collects every native ad delivered to this screen, including replacements requested later,
     * so that onDestroy can destroy each one.
     */
    private List<NativeAdAdapter> adList = new ArrayList<>();
    private ViewGroup nativeAdContainer;
    private ViewGroup expressAdContainer;
    private ExpressAdView expressAd;
    private GameBoostFloatBallView floatBallView;
    private ActionBar actionBar;
    /**
     * Counts shortcut-button taps during this activity instance; the running total is sent with
     * each click event.
     */
    private int shortcutClickCount = 0;
    /**
     * True from the moment the pre-boost fade starts until the post-clean fade ends. While set,
     * the ball click only logs and the delayed start in onStart skips the boost.
     */
    private boolean boosting;
    private View parallaxView;
    private TextView boostedHintText;
    private TextView percentText;
    private TextView idleHintText;
    private View clearButton;
    private View addButton;
    private AppCompatImageView shortcutIconView;
    private View shortcutButton;
    private Bitmap shortcutBitmap;
    /**
     * Holds the helper for the most recent uninstall started from the add button. onResume asks it
     * to check results each time the screen returns.
     */
    private UninstallHelper appPickerDialog;
    /**
     * Both animators are fetched in initCleanAnimation and played together once the pre-boost fade
     * of the fading icon ends.
     */
    private Animator cleanAnimator;
    private Animator floatBallAnimator;
    /**
     * Set by the delayed runnable in onStart and cleared when the post-clean fade ends. When the
     * ball's clean animation finishes, this flag chooses between cleanAnimatorSet and
     * fastCleanAnimatorSet.
     */
    private boolean animationReady;
    private View toolbarBackground;
    private View toolbarShadow;
    /**
     * Last vertical scroll offset reported by the scroll view. exitEditMode uses it to restore the
     * toolbar transparency for the current position.
     */
    private int scrollY;
    /**
     * These four sets are filled once, by prepareBoostAnimations and prepareCleanAnimations, and
     * are then started repeatedly by the click and lifecycle handlers.
     */
    private AnimatorSet boostAnimatorSet = new AnimatorSet();
    private AnimatorSet cleanAnimatorSet = new AnimatorSet();
    private AnimatorSet editBoostAnimatorSet = new AnimatorSet();
    private AnimatorSet fastCleanAnimatorSet = new AnimatorSet();
    /**
     * Both hint sets are filled by startHintAnimations with one alpha and one translate animation
     * each. They are built with shareInterpolator true.
     */
    private AnimationSet hintOutAnimation = new AnimationSet(true);
    private AnimationSet hintInAnimation = new AnimationSet(true);
    /**
     * Holds the percent shown after a boost, for example "32%". It stays null until the percent
     * hint first fades in, and in that case the launch toast falls back to "30%".
     */
    private String boostPercent;
    /**
     * Always mirrors mode: it is true exactly when mode is STATE_NORMAL, because enterEditMode and
     * exitEditMode set both fields together.
     */
    private boolean normalMode = true;
    private int mode = STATE_NORMAL;
    private GameAppAdapter appAdapter;
    private TextView statusText;
    private Intent shortcutIntent;

    @Override
    protected void setStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.fa));
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.dl;
    }

    /**
     * Retained only in source, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BoostMode {
    }

    /**
     * Values for mode. The back and up handlers treat any other value like STATE_NORMAL and
     * finish.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_EDIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b8);
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.mh);
        }
        // The up arrow leaves edit mode instead of closing the screen. onKeyDown applies the same
        // rule to the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case STATE_NORMAL:
                        finish();
                        break;
                    case STATE_EDIT:
                        exitEditMode();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
        toolbarBackground = findViewById(R.id.lf);
        toolbarShadow = findViewById(R.id.lg);
        // The toolbar background and shadow start fully transparent. updateToolbarAlpha fades them
        // in as the content scrolls.
        toolbarBackground.setAlpha(0f);
        toolbarShadow.setAlpha(0f);
        nativeAdContainer = (ViewGroup) findViewById(R.id.l0);
        // Both ad containers start hidden. Whichever ad callback succeeds shows its own container
        // and hides and clears the other.
        nativeAdContainer.setVisibility(View.GONE);
        expressAdContainer = (ViewGroup) findViewById(R.id.l1);
        expressAdContainer.setVisibility(View.GONE);
        // A native ad is requested only when the in-app ads feature check passes and the
        // remove-ads purchase is absent.
        if (ScanServiceBase.isFeatureEnabled(true, "Application", "Modules", "GameBooster", "EnableAdsInApp")
                && !IapManager.getInstance().isRemoveAdsPurchased()) {
            loadNativeAd();
        }
        appAdapter = new GameAppAdapter();
        parallaxView = findViewById(R.id.kv);
        DetectScrollView scrollView = (DetectScrollView) findViewById(R.id.kz);
        scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldT) {
                // Parallax effect: the background moves up by a third of the scroll offset. For
                // example, t = 100 gives topMargin -33, because integer division truncates toward
                // zero.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parallaxView.getLayoutParams();
                params.topMargin = t * -1 / 3;
                parallaxView.setLayoutParams(params);
                scrollY = t;
                // In edit mode the toolbar stays opaque, so a scroll only records scrollY here.
                // exitEditMode applies the stored offset later.
                if (mode != GameBoostActivity.STATE_EDIT) {
                    updateToolbarAlpha(t);
                }
            }

        });
        RecyclerView appRecyclerView = (RecyclerView) findViewById(R.id.l8);
        appRecyclerView.setAdapter(appAdapter);
        appRecyclerView.setHasFixedSize(true);
        // The grid uses three columns with vertical scrolling disabled, so the enclosing scroll
        // view moves the grid together with the rest of the page.
        appRecyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        appRecyclerView.setFocusable(false);


        // When the screen is opened from the notification, this logs the click and records the
        // notification text, but only if that text is non-empty.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            String notificationContent = getIntent().getStringExtra("INTENT_EXTRA_FROM_NOTIFICATION_SYSTEM_CONTENT");
            EventLogger.logEvent("GameBoost_Notification_Clicked");
            if (!TextUtils.isEmpty(notificationContent)) {
                GameBoostRecorder.recordNotificationContent(notificationContent);
            }
        }

        // 加载数据
        if (SystemUtils.isNetworkConnected() && GameBoostRecorder.shouldLoadGames()) {
            // Runs only when the network is connected and the recorder asks for a load. Finding
            // and filtering packages happens on the pool executor; building the list and updating
            // the UI happen in onPostExecute on the main thread.
            new AsyncTask<Void, Void, ArrayList<String>>() {
                @Override
                protected ArrayList<String> doInBackground(Void... params) {
                    return loadGamePackages(params);
                }

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected void onPostExecute(ArrayList<String> list) {
                    buildGameList(list);
                }

                // Runs off the main thread. It takes every package name known to the label
                // provider and narrows the list with TopGamesProvider's name filter.
                protected ArrayList<String> loadGamePackages(Void... params) {
                    ArrayList<String> allPackages = AppLabelProvider.getInstance().getAllPackages();
                    return TopGamesProvider.filterTopGamesByName(allPackages);
                }

                protected void buildGameList(ArrayList<String> packageList) {
                    // Each game starts with launchCount 0 and recordTime set to now. Every new
                    // entry therefore scores 0 in sortComparator and ends up ordered by name the
                    // next time refreshAppList sorts.
                    List<GameInfo> allGames = new ArrayList<>();
                    for (String pkg : packageList) {
                        Drawable appIcon = AppIconUtils.getAppIcon(pkg);
                        String appName = AppLabelProvider.getInstance().getLabel(pkg);
                        // A package without an icon or a label is dropped from both the grid and
                        // the saved package list.
                        if (appIcon == null || appName == null) {
                            continue;
                        }
                        allGames.add(new GameInfo(pkg, 0, System.currentTimeMillis(), appName));
                    }

                    // Replaces the adapter's current list in the filtered package order. Sorting
                    // happens only in refreshAppList.
                    appAdapter.setApps(allGames);
                    appAdapter.notifyDataSetChanged();

                    ArrayList<String> packages = new ArrayList<>();
                    for (GameInfo gameInfo : allGames) {
                        packages.add(gameInfo.packageName);
                    }
                    // Saves the packages that survived the icon and label check, then clears the
                    // recorder's refresh flag.
                    GameBoostRecorder.saveGamePackages(packages);
                    GameBoostRecorder.setNeedRefresh(false);
                    // The shortcut icon is rebuilt from the new list before the check below, so
                    // shortcutBitmap reflects these games. If at least one game exists and the
                    // composite bitmap could be made, a shortcut is created automatically one
                    // second later.
                    refreshShortcutIcon();
                    if (appAdapter.getApps().size() > 0 && shortcutBitmap != null) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                GameBoostManager.createShortcut(MainApplication.getAppContext(), shortcutIntent, shortcutBitmap, getString(R.string.md));
                                Toast.makeText(MainApplication.getAppContext(), R.string.m_, Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    }
                    EventLogger.logEventWithParams("GameBoost_MainPage_Viewed", "Amount", String.valueOf(allGames.size()));
                }
            }.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        }

        shortcutIconView = (AppCompatImageView) findViewById(R.id.lc);
        shortcutButton = findViewById(R.id.le);
        statusText = (TextView) findViewById(R.id.ld);
        cleanView = (GameBoostCleanView) findViewById(R.id.l5);
        floatBallView = (GameBoostFloatBallView) findViewById(R.id.lb);
        fadingIconView = (AppCompatImageView) findViewById(R.id.l3);
        rotatingIconView = (AppCompatImageView) findViewById(R.id.l4);
        ringIconView = (AppCompatImageView) findViewById(R.id.l6);
        checkIconView = (AppCompatImageView) findViewById(R.id.l7);
        // The check mark stays hidden until the post-clean fade brings it in.
        checkIconView.setAlpha(0f);
        cleanBackgroundView = (GameBoostCleanBackgroundView) findViewById(R.id.l2);
        cleanBackgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        boostedHintText = (TextView) findViewById(R.id.l9);
        percentText = (TextView) findViewById(R.id.l_);
        idleHintText = (TextView) findViewById(R.id.la);
        addButton = findViewById(R.id.li);
        clearButton = findViewById(R.id.lh);
        // Scans app memory with the optimizer filter. On completion the per-app list goes to the
        // clean view, and the hint animations for the ball's text are built.
        AppMemoryManager.getInstance().setFilter(AppFilterLists.createOptimizerFilter(false));
        AppMemoryManager.getInstance().startScan(new AppMemoryManager.Callback() {
            @Override
            public void onError(int errorCode, String errMsg) {
            }

            @Override
            public void onCompleted(List<HSAppMemory> memoryList, long totalSize) {
                // 完成扫描
                float usedRamPercent = totalSize * 1f / MemoryUtils.getTotalMemory();
                // The used fraction is totalSize divided by the device total, with a
                // multiplication by 1f first so the division is done in floating point: 2 over 8
                // gives 0.25, not 0.
                cleanView.setHsAppMemories(memoryList);
                startHintAnimations(usedRamPercent);
                GameBoostManager.recordBoostTime();
            }
        });
        // The order matters. initCleanAnimation stores the animators that the boost set's end
        // listener plays, and the two prepare methods fill the sets that onStart's runnable and
        // the ball click start.
        initCleanAnimation();
        prepareBoostAnimations();
        prepareCleanAnimations();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps each selected package in an HSAppInfo. getSelectedPackages returns a copy,
                // so later changes to the selection do not affect this list.
                List<HSAppInfo> appInfos = new ArrayList<>();
                for (String app : appAdapter.getSelectedPackages()) {
                    appInfos.add(new HSAppInfo(app));
                }
                appPickerDialog = new UninstallHelper(GameBoostActivity.this, appInfos, new UninstallHelper.UninstallListener() {
                    // For each app that is uninstalled, this drops it from the adapter and the
                    // recorder, reloads the sorted list from GameBoostManager, rebuilds the
                    // shortcut icon and leaves edit mode.
                    @Override
                    public void onAppUninstalled(HSAppInfo app) {
                        appAdapter.removeApp(app.getPackageName());
                        appAdapter.notifyDataSetChanged();
                        refreshAppList();
                        refreshShortcutIcon();
                        exitEditMode();
                    }

                    @Override
                    public void onAppUninstallFailed(HSAppInfo app) {
                    }

                    @Override
                    public void onUninstallFinished(int errorCode) {
                    }
                });
                appPickerDialog.startUninstall();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exitEditMode only requests a rebind. The normal-mode binding that clears
                // selectedPackages runs on a later layout pass, so removeSelectedApps below still
                // sees the selection.
                exitEditMode();
                appAdapter.removeSelectedApps();
                appAdapter.notifyDataSetChanged();
                refreshAppList();
                refreshShortcutIcon();
            }
        });

        // Ball click: in edit mode or while boosting it only logs. During the cooldown it shows a
        // toast. With no games it shows the idle hint. Otherwise it plays the shorter edit-boost
        // set and records the boost time.
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断加速中的逻辑
                if (!normalMode) {
                    EventLogger.logEventWithParams("GameBoost_MainPage_BoostBall_Clicked", "Type", "EditState");
                } else if (boosting) {
                    EventLogger.logEventWithParams("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosting");
                } else if (GameBoostManager.isInBoostCooldown()) {
                    Toast.makeText(getApplicationContext(), R.string.mj, Toast.LENGTH_SHORT).show();
                } else {
                    // getItemCount includes the add-game tile, so a count of 1 or less means the
                    // list holds no games.
                    boolean noApps = (appAdapter.getItemCount() <= 1);
                    if (noApps) {
                        boostedHintText.setVisibility(View.INVISIBLE);
                        percentText.setVisibility(View.INVISIBLE);
                        idleHintText.setVisibility(View.VISIBLE);
                    } else {
                        boostedHintText.setVisibility(View.VISIBLE);
                        percentText.setVisibility(View.INVISIBLE);
                        idleHintText.setVisibility(View.INVISIBLE);
                        checkIconView.setAlpha(0f);
                        // Plays only the fades of the rotating and fading icons plus the pre-clean
                        // background, with no rotation or ring fade. The fading icon's listener is
                        // shared, so it still sets boosting and starts the ball animators.
                        editBoostAnimatorSet.start();
                        GameBoostManager.recordBoostTime();
                        EventLogger.logEventWithParams("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosted");
                    }
                }
            }
        });

        shortcutIconView = (AppCompatImageView) findViewById(R.id.lc);
        // The shortcut launches GameBoostPopActivity with ACTION_MAIN. The same intent is used to
        // check whether the shortcut exists, to remove it and to create it.
        shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(MainApplication.getAppContext(), GameBoostPopActivity.class);
        shortcutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger2.debug(LOG_TAG, "createShortcutView.onClick() shortCutBitmap = " + shortcutBitmap);
                shortcutClickCount++;
                EventLogger.logEventWithParams("GameBoost_MainPage_CreateFolder_Clicked", "Times", String.valueOf(shortcutClickCount));

                // createShortCut
                if (shortcutBitmap != null) {
                    // Any existing shortcut with this title and intent is removed first, so the
                    // new shortcut carries the latest composite icon.
                    String shortcutTitle = getString(R.string.md);
                    if (GameBoostManager.hasShortcut(MainApplication.getAppContext(), shortcutTitle, shortcutIntent)) {
                        Logger2.debug(LOG_TAG, "createShortcutView.onClick() The shortCut is exist!");
                        GameBoostManager.removeShortcut(shortcutIntent, shortcutTitle);
                    }
                    GameBoostManager.createShortcut(MainApplication.getAppContext(), shortcutIntent, shortcutBitmap, shortcutTitle);
                    // The confirmation toast is shown only below Android O.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Toast.makeText(MainApplication.getAppContext(), R.string.m9, Toast.LENGTH_SHORT).show();
                    }
                }
                Logger2.debug(LOG_TAG, "createShortcutView.onClick() End!");
            }
        });

        // When external ads are off for this screen, the status line shows two strings joined by a
        // single space.
        if (!FeatureGate2.shouldShowExternalAds("GameBoost")) {
            String gamesCountStr = getString(R.string.mf);
            String boostStr = gamesCountStr + " " + getString(R.string.gt);
            statusText.setText(boostStr);
        }
        EventLogger.logEvent("GameBoost_MainPage_Showed");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded and re-sorted on every start, so changes recorded while the user
        // was on another screen appear when they return.
        refreshAppList();
        refreshShortcutIcon();
        // After 700 ms this marks the animation as ready. Unless a boost is already running, it
        // either shows the idle hint (no games) or starts the full boost set.
        handler.postDelayed(new Runnable() {
            public void run() {
                animationReady = true;
                if (!boosting) {
                    boolean noApps = (appAdapter.getItemCount() <= 1);
                    if (noApps) {
                        boostedHintText.setVisibility(View.INVISIBLE);
                        percentText.setVisibility(View.INVISIBLE);
                        idleHintText.setVisibility(View.VISIBLE);
                    } else {
                        boostedHintText.setVisibility(View.VISIBLE);
                        percentText.setVisibility(View.INVISIBLE);
                        idleHintText.setVisibility(View.INVISIBLE);
                        checkIconView.setAlpha(0f);
                        boostAnimatorSet.start();
                    }
                }
            }
        }, 700);
        // Logs an ad view for whichever container is currently visible. The native container is
        // checked first.
        if (nativeAdContainer != null && nativeAdContainer.getVisibility() == View.VISIBLE) {
            EventLogger.logEventWithParams("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Native");
        } else if (expressAdContainer != null && expressAdContainer.getVisibility() == View.VISIBLE) {
            EventLogger.logEventWithParams("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Express");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the most recent uninstall helper checks its outcome. This
        // is how onAppUninstalled can fire after another screen returns.
        if (appPickerDialog != null) {
            appPickerDialog.checkUninstallResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending native request, destroys every delivered native ad and destroys the
        // express ad if one exists.
        if (adLoader != null) {
            adLoader.cancel();
        }

        for (NativeAdAdapter ad : adList) {
            ad.destroy();
        }

        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the up-arrow rule and is consumed in both modes, so the default
        // back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (mode) {
                case STATE_NORMAL:
                    finish();
                    break;
                case STATE_EDIT:
                    exitEditMode();
                    break;
                default:
                    finish();
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshAppList() {
        // Sorted by sortComparator: higher launch rate first, with names as the tie-breaker. The
        // game count is logged on every reload.
        List<GameInfo> allGames = GameBoostManager.getGameList();
        Collections.sort(allGames, sortComparator);
        appAdapter.setApps(allGames);
        appAdapter.notifyDataSetChanged();
        EventLogger.logEventWithParams("GameBoost_MainPage_Viewed", "Amount", String.valueOf(allGames.size()));
    }

    /**
     * 小球动画初始化和变大动画
     */
    private void initCleanAnimation() {
        // cleanView calls this when its own clean animation ends. cleanAnimatorSet runs if
        // onStart's runnable has already set animationReady; otherwise fastCleanAnimatorSet runs.
        // Both sets hold the same animators from prepareCleanAnimations.
        cleanView.setCleanAnimationListener(new GameBoostCleanView.CleanAnimationListener() {
            @Override
            public void onCleanAnimationEnd(int cleanMem) {
                if (animationReady) {
                    cleanAnimatorSet.start();
                } else {
                    fastCleanAnimatorSet.start();
                }
            }
        });
        // Cached so that the fading icon's end listener in prepareBoostAnimations can play both
        // animators together.
        cleanAnimator = cleanView.getCleanAnimator();
        floatBallAnimator = floatBallView.getFloatBallAnimator();
    }

    private void prepareBoostAnimations() {
        // The start angle is random, between -190 and -217 degrees, and the icon turns 60 degrees
        // forward from it. For example, -205 animates to -145.
        float from = randomStartRotation();
        rotatingIconView.setRotation(from);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(rotatingIconView, "rotation", from + 60f);
        rotate.setDuration(DURATION_MEDIUM);
        ObjectAnimator fade1 = ObjectAnimator.ofFloat(rotatingIconView, "alpha", 1f, 0f);
        fade1.setDuration(DURATION_MEDIUM);
        ObjectAnimator fade2 = ObjectAnimator.ofFloat(ringIconView, "alpha", 1f, 0f);
        fade2.setDuration(DURATION_MEDIUM);
        ObjectAnimator fade3 = ObjectAnimator.ofFloat(fadingIconView, "alpha", 1f, 0f);
        fade3.setDuration(DURATION_MEDIUM);
        // When the fading icon starts to fade, boosting is set. When it finishes, the ball's clean
        // animator and the float ball animator play together, and their end leads to
        // onCleanAnimationEnd.
        fade3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                boosting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet floatBallsAnimSet = new AnimatorSet();
                floatBallsAnimSet.playTogether(cleanAnimator, floatBallAnimator);
                floatBallsAnimSet.start();
            }
        });
        Animator fade4 = cleanBackgroundView.getPreCleanAnimator(DURATION_MEDIUM);
        boostAnimatorSet.playTogether(rotate, fade1, fade2, fade3, fade4);
        // The edit-boost set reuses the same fade1, fade3 and fade4 objects, so fade3's listener
        // and its boosting flag apply here too.
        editBoostAnimatorSet.playTogether(fade1, fade3, fade4);
    }


    /**
     * 小球消失动画
     */
    private void prepareCleanAnimations() {
        // The end angle is between 0 and -27 degrees, and the rotation sweeps 60 degrees up to it
        // in 600 ms. For example, an end of -15 animates from -75.
        float to = randomEndRotation();
        ObjectAnimator rotate = ObjectAnimator.ofFloat(rotatingIconView, "rotation", to - 60f, to);
        rotate.setDuration(600L);
        ObjectAnimator fade1 = ObjectAnimator.ofFloat(rotatingIconView, "alpha", 0f, 1f);
        fade1.setDuration(DURATION_LONG);
        ObjectAnimator fade2 = ObjectAnimator.ofFloat(checkIconView, "alpha", 0f, 1f);
        fade2.setDuration(DURATION_LONG);
        ObjectAnimator fade3 = ObjectAnimator.ofFloat(fadingIconView, "alpha", 0f, 1f);
        fade3.setDuration(DURATION_LONG);
        // Once the fading icon is fully back, the boosted hint slides out and boosting is cleared.
        // animationReady is also reset, so the next clean end uses the fast set until onStart's
        // runnable sets it again.
        fade3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                boostedHintText.startAnimation(hintOutAnimation);
                boosting = false;
                if (animationReady) {
                    animationReady = false;
                }
            }
        });

        Animator fade4 = cleanBackgroundView.getPostCleanAnimator(DURATION_LONG);
        cleanAnimatorSet.playTogether(rotate, fade1, fade2, fade3, fade4);
        // Both sets receive the identical five animators.
        fastCleanAnimatorSet.playTogether(rotate, fade1, fade2, fade3, fade4);
    }

    /**
     * 开始小球消失文字闪烁动画
     */
    private void startHintAnimations(final float usedRatio) {
        // out animator
        final AlphaAnimation fadeOutAlpha = new AlphaAnimation(1, 0);
        // fillAfter keeps the hint at alpha 0 after the fade, until its listener hides it.
        fadeOutAlpha.setDuration(DURATION_SHORT);
        fadeOutAlpha.setFillAfter(true);
        fadeOutAlpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade-out, the boosted hint is hidden. With no games the idle hint
                // appears; otherwise the percent text slides in.
                boostedHintText.setVisibility(View.INVISIBLE);
                boolean noApps = (appAdapter.getItemCount() <= 1);
                if (noApps) {
                    idleHintText.setVisibility(View.VISIBLE);
                    percentText.setVisibility(View.INVISIBLE);
                } else {
                    percentText.startAnimation(hintInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The hint drifts 8 pixels left while fading out. The fade-in below mirrors it by sliding
        // in from 8 pixels to the right.
        TranslateAnimation fadeOutTransAnim = new TranslateAnimation(0, -8, 0, 0);
        fadeOutTransAnim.setDuration(DURATION_SHORT);
        hintOutAnimation.addAnimation(fadeOutAlpha);
        hintOutAnimation.addAnimation(fadeOutTransAnim);

        // in animator
        final AlphaAnimation fadeInAlpha = new AlphaAnimation(0, 1);
        fadeInAlpha.setDuration(DURATION_SHORT);
        fadeInAlpha.setFillAfter(true);
        fadeInAlpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // nextInt(10) gives k from 0 to 9, and 10 * k * 1f / 10 equals k, so the text
                // reads 25 + k percent; k = 7 shows "32%". The value is kept for the launch toast.
                boostPercent = (int) (25 + 10 * (new Random()).nextInt(10) * 1f / 10) + "%";
                percentText.setVisibility(View.VISIBLE);
                percentText.setText(getResources().getString(R.string.m7, boostPercent));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        TranslateAnimation fadeInTransAnim = new TranslateAnimation(8, 0, 0, 0);
        fadeInTransAnim.setDuration(DURATION_SHORT);
        hintInAnimation.addAnimation(fadeInAlpha);
        hintInAnimation.addAnimation(fadeInTransAnim);
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Switches the status bar and toolbar colors and makes the toolbar opaque whatever the
        // scroll position. It then clears the title, shows the clear and add buttons and rebinds,
        // so tiles show check marks and the add tile hides.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.f7));
        mode = STATE_EDIT;
        normalMode = false;
        toolbarBackground.setBackgroundColor(getResources().getColor(R.color.f_));
        toolbarBackground.setAlpha(1f);
        toolbarShadow.setAlpha(1f);
        actionBar.setTitle("");
        clearButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        appAdapter.notifyDataSetChanged();
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // The toolbar alpha is recomputed from the saved scrollY. The rebind runs the normal-mode
        // branch, which hides check marks and clears the selection.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.f8));
        mode = STATE_NORMAL;
        normalMode = true;
        toolbarBackground.setBackgroundColor(getResources().getColor(R.color.fa));
        updateToolbarAlpha(scrollY);
        actionBar.setTitle(R.string.mh);
        clearButton.setVisibility(View.INVISIBLE);
        addButton.setVisibility(View.INVISIBLE);
        appAdapter.notifyDataSetChanged();
    }

    private float randomStartRotation() {
        // The integer -30 * k is converted to float and divided by 10, giving -190 - 3k, so for k
        // from 0 to 9 the range is -190 to -217.
        return -190f + -30 * (new Random()).nextInt(10) * 1f / 10;
    }

    private float randomEndRotation() {
        // Gives -3k for k from 0 to 9, that is 0 down to -27 in steps of 3.
        return -30 * (new Random()).nextInt(10) * 1f / 10;
    }

    private void refreshShortcutIcon() {
        // Works on a copy of the adapter list. With no games the shortcut button becomes
        // unclickable and switches background.
        List<GameInfo> allGames = appAdapter.getApps();
        if (allGames.size() < 1) {
            shortcutButton.setClickable(false);
            shortcutButton.setBackgroundResource(R.drawable.pq);
        } else {
            shortcutButton.setClickable(true);
            shortcutButton.setBackgroundResource(R.drawable.p0);
        }
        List<Bitmap> allBitmaps = new ArrayList<>();
        // Uses at most the first four games in the current adapter order. Icons that cannot be
        // converted to a bitmap are skipped.
        for (int i = 0; i < Math.min(allGames.size(), 4); ++i) {
            Drawable appIcon = AppIconUtils.getAppIcon(allGames.get(i).packageName);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(appIcon);
            if (bitmap != null) {
                allBitmaps.add(bitmap);
            }
        }
        // 回收旧的 shortcutBitmap
        if (shortcutBitmap != null && !shortcutBitmap.isRecycled()) {
            // The previous composite is recycled before it is replaced.
            shortcutBitmap.recycle();
            System.gc();
        }
        // If compose returns null, shortcutBitmap stays null. Shortcut creation is then skipped
        // both in the button handler and after the background load.
        shortcutBitmap = IconComposer.compose(this, allBitmaps);
        if (shortcutBitmap != null) {
            shortcutIconView.setImageBitmap(shortcutBitmap);
        }
    }

    private void updateToolbarAlpha(int t) {
        // The alpha is 0 below 37dp, 1 above 74dp, and linear in between. For example, at a
        // density where 37dp is 74px, t = 111 gives (111 - 74) / 74 = 0.5.
        if (t < ColorExtractor.dpToPx(37)) {
            toolbarBackground.setAlpha(0f);
            toolbarShadow.setAlpha(0f);
        } else if (t > ColorExtractor.dpToPx(74)) {
            toolbarBackground.setAlpha(1f);
            toolbarShadow.setAlpha(1f);
        } else {
            float p = (t - ColorExtractor.dpToPx(37)) * 1f / ColorExtractor.dpToPx(37);
            toolbarBackground.setAlpha(p);
            toolbarShadow.setAlpha(p);
        }
    }

    private void loadNativeAd() {
        // Only one request can be in flight at a time; a call made while adLoader is set does
        // nothing.
        if (adLoader == null) {
            Logger2.info("UPDATE_AD", "GameBoostActivity, start load ad");
            adLoader = AdLoaderFactory.create("ManyInOne");
            adLoader.load(1, new NativeAdRequest.NativeAdListener() {
                @Override
                public void onNativeAdsFailed(NativeAdRequest request, CodedError error) {
                    // Cleared on failure so that a later call can request again.
                    adLoader = null;
                    Logger2.info("UPDATE_AD", "GameBoostActivity, ad load finished, hsError = " + error);
                }

                @Override
                public void onNativeAdsLoaded(NativeAdRequest request, List<NativeAdAdapter> ads) {
                    adLoader = null;
                    if (ads != null && !ads.isEmpty()) {
                        Logger2.info("UPDATE_AD", "GameBoostActivity, ad received");
                        // Every delivered ad is kept for onDestroy, but only the first one is
                        // displayed.
                        adList.addAll(ads);

                        // Builds the ad view from a layout using the application context,
                        // registers the action, body, icon, title and choice views, and then binds
                        // the first ad into them with fillAd.
                        NativeAdContainer adContainer = new NativeAdContainer(MainApplication.getAppContext());
                        LayoutInflater inflater = LayoutInflater.from(MainApplication.getAppContext());
                        View adView = inflater.inflate(R.layout.fw, null);
                        adContainer.setContentView(adView);
                        adContainer.setAdActionView(adView.findViewById(R.id.wg));
                        adContainer.setAdBodyView((TextView) adView.findViewById(R.id.wj));
                        AcbNativeAdIconView adIconView = (AcbNativeAdIconView) adView.findViewById(R.id.ee);
                        adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                        adContainer.setAdIconView(adIconView);
                        adContainer.setAdTitleView((TextView) adView.findViewById(R.id.ef));
                        adContainer.setAdChoiceView((ViewGroup) adView.findViewById(R.id.wi));

                        // The callback registered on the first ad logs a click event and requests
                        // a replacement ad.
                        ads.get(0).setExpireListener(new NativeAdAdapter.AdClickListener() {
                            @Override
                            public void onLoaded(BaseAd acbNativeAd) {
                                Logger2.info("UPDATE_AD", "GameBoostActivity, ad clicked");
                                loadNativeAd();
                                EventLogger.logEventWithParams("GameBoost_MainPage_GameAD_Clicked", "From", "MainPage", "AdType", "Native");
                            }
                        });

                        // A native ad replaces any express ad: the express container is cleared
                        // and hidden, and the express view is destroyed.
                        expressAdContainer.removeAllViews();
                        expressAdContainer.setVisibility(View.GONE);
                        if (expressAd != null) {
                            expressAd.destroy();
                            expressAd = null;
                        }

                        // The container is shown and emptied before the new ad view is added, so
                        // only one native ad view is present at a time.
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(adContainer);
                        adContainer.fillAd(ads.get(0));
                        EventLogger.logEventWithParams("GameBoost_GameAD_Viewed", "From", "MainPage");
                    }
                }
            });
        }
    }

    private void loadExpressAd() {
        // Creates an express view only while the activity is not finishing and none exists yet.
        // The view is not placed on screen until onShown.
        if (!isFinishing() && expressAd == null) {
            expressAd = new ExpressAdView(this, "ManyInOneExpress");
            expressAd.setCustomUiAssetsPath("uiStyle_banner");
            expressAd.setAutoSwitchAd(3);
            expressAd.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                @Override
                public void onAdClicked(ExpressAdView acbExpressAdView) {
                    EventLogger.logEventWithParams("GameBoost_MainPage_GameAD_Clicked", "From", "MainPage", "AdType", "Express");
                }

                @Override
                public void onAdShown(ExpressAdView acbExpressAdView) {
                }
            });

            expressAd.setShowCallback(new ExpressAdView.ShowCallback() {
                @Override
                public void onShown(ExpressAdView acbExpressAdView) {
                    // When the express ad shows, the native container is cleared and hidden, and
                    // the express view moves into its own container.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.setVisibility(View.GONE);
                    expressAdContainer.removeAllViews();
                    expressAdContainer.setVisibility(View.VISIBLE);
                    expressAdContainer.addView(acbExpressAdView);
                }

                @Override
                public void onShowFailed(ExpressAdView acbExpressAdView, CodedError acbErrorCode) {
                    // A failed show destroys the view and clears the field, so a later call
                    // creates a new one.
                    acbExpressAdView.destroy();
                    expressAd = null;
                }
            });
        }
    }

    private Comparator<GameInfo> sortComparator = new Comparator<GameInfo>() {
        @Override
        public int compare(GameInfo arg0, GameInfo arg1) {
            return compareGames(arg0, arg1);
        }

        public int compareGames(GameInfo arg0, GameInfo arg1) {
            GameInfo game0 = arg0;
            GameInfo game1 = arg1;
            // The score is launches per millisecond since recordTime. For example, 10 launches
            // over 1000 ms scores 0.01 and 5 over 100 ms scores 0.05, so the second game sorts
            // first.
            float score0 = game0.launchCount * 1f / (System.currentTimeMillis() - game0.recordTime);
            float score1 = game1.launchCount * 1f / (System.currentTimeMillis() - game1.recordTime);
            int labelRet = 0;
            int scoreRet = score0 > score1 ? -1 : score0 == score1 ? 0 : 1;
            // If either name is null, the two games compare as equal on name.
            if (game0.appName == null || game1.appName == null) {
                labelRet = 0;
            } else {
                labelRet = game0.appName.compareToIgnoreCase(game1.appName);
            }
            // scoreRet (-1, 0 or 1) decides the order, and the label comparison breaks ties.
            return scoreRet != 0 ? scoreRet : labelRet;
        }
    };

    class GameAppAdapter extends RecyclerView.Adapter<GameAppAdapter.AppViewHolder> {

        /**
         * contains checks before every add keep the list free of duplicates. It is cleared after
         * removeSelectedApps and on any normal-mode bind of a game tile.
         */
        private final ArrayList<String> selectedPackages = new ArrayList<>();
        private final List<GameInfo> apps = new ArrayList<>();

        private GameAppAdapter() {
        }

        void setApps(List<GameInfo> list) {
            apps.clear();
            apps.addAll(list);
        }

        /**
         * Returns a copy, so callers can iterate over it while the adapter list changes.
         */
        List<GameInfo> getApps() {
            return new ArrayList<>(apps);
        }

        /**
         * Removes every game whose package is selected, tells the recorder to forget those
         * packages and then clears the selection. Callers notify the adapter afterwards.
         */
        void removeSelectedApps() {
            List<GameInfo> removeInfos = new ArrayList<>();
            for (GameInfo info : apps) {
                if (selectedPackages.contains(info.packageName)) {
                    removeInfos.add(info);
                }
            }
            apps.removeAll(removeInfos);
            GameBoostRecorder.removeGames(selectedPackages);
            selectedPackages.clear();
        }

        /**
         * Matches package names case-insensitively and removes the first match. If nothing
         * matches, the list is unchanged, but the recorder is still asked to remove pak.
         */
        void removeApp(String pak) {
            GameInfo target = null;
            for (GameInfo info : apps) {
                if (TextUtils.equals(pak.toLowerCase(), info.packageName.toLowerCase())) {
                    target = info;
                    break;
                }
            }
            apps.remove(target);
            GameBoostRecorder.removeGame(pak);
        }

        Set<String> getSelectedPackages() {
            return new HashSet<>(selectedPackages);
        }

        /**
         * The add-game tile occupies the extra slot after the last game, at index apps.size().
         */
        boolean isFooterPosition(int position) {
            return position == apps.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout gets no layout params from the
            // RecyclerView at inflation time.
            return new AppViewHolder(View.inflate(GameBoostActivity.this, R.layout.go, null));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            final AppViewHolder viewHolder = holder;
            // The add tile never shows a check mark and is hidden in edit mode. In normal mode it
            // opens AddGameActivity for a result. The long-click listener is cleared so a recycled
            // holder drops the edit-mode trigger.
            if (isFooterPosition(viewHolder.getAdapterPosition())) {
                viewHolder.checkView.setVisibility(View.INVISIBLE);
                if (mode == GameBoostActivity.STATE_EDIT) {
                    viewHolder.iconView.setVisibility(View.INVISIBLE);
                    viewHolder.titleView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.a1l));
                    viewHolder.titleView.setText(R.string.m4);
                    viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(GameBoostActivity.this, AddGameActivity.class), 0);
                            EventLogger.logEventWithParams("GameBoost_AddGamePage_Viewed", "From", "MainPage");
                        }
                    });
                    viewHolder.iconView.setOnLongClickListener(null);
                }
            } else {
                // A game tile loads its icon through ImageLoader, keyed by package name, and shows
                // the app name as its title.
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setVisibility(View.VISIBLE);

                ImageLoader.createRequest(MainApplication.getAppContext())
                        .load(apps.get(viewHolder.getAdapterPosition()).packageName)
                        .into(viewHolder.iconView);
                viewHolder.titleView.setText(apps.get(viewHolder.getAdapterPosition()).appName);


                // The listeners read getAdapterPosition at click time rather than at bind time, so
                // they follow the item's current position.
                viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode a click toggles selection. Unselecting the last selected
                        // game leaves edit mode.
                        if (mode == GameBoostActivity.STATE_EDIT) {
                            if (selectedPackages.contains(apps.get(viewHolder.getAdapterPosition()).packageName)) {
                                viewHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.tr, null));
                                selectedPackages.remove(apps.get(viewHolder.getAdapterPosition()).packageName);
                                if (selectedPackages.isEmpty()) {
                                    exitEditMode();
                                }
                            } else {
                                viewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.ku));
                                selectedPackages.add(apps.get(viewHolder.getAdapterPosition()).packageName);
                            }
                        } else {
                            // In normal mode the click launches the game. With no launch intent,
                            // only the click is logged. Otherwise the recorder marks bracket
                            // startActivity, and one second later a toast shows the name and the
                            // boost percent.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(apps.get(viewHolder.getAdapterPosition()).packageName);
                            EventLogger.logEvent("GameBoost_MainPage_GameIcon_Clicked");
                            if (intent == null) {
                                return;
                            }
                            GameBoostRecorder.markLaunchStart(apps.get(viewHolder.getAdapterPosition()).packageName);
                            startActivity(intent);

                            GameBoostRecorder.markLaunchEnd(apps.get(viewHolder.getAdapterPosition()).packageName);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (TextUtils.isEmpty(boostPercent)) {
                                        boostPercent = "30%";
                                    }
                                    String message = getResources().getString(R.string.ma, apps.get(viewHolder.getAdapterPosition()).appName, boostPercent);
                                    ToastUtils.showToast(message);
                                }
                            }, 1000);
                        }
                    }
                });

                // A long press selects the tile if it is not yet selected, then enters edit mode,
                // which rebinds every tile with check marks.
                viewHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!selectedPackages.contains(apps.get(viewHolder.getAdapterPosition()).packageName)) {
                            selectedPackages.add(apps.get(viewHolder.getAdapterPosition()).packageName);
                        }
                        enterEditMode();
                        return true;
                    }
                });

                // In edit mode the check mark reflects the selection. In normal mode it is hidden,
                // and the whole selection is cleared on each bind.
                if (mode == GameBoostActivity.STATE_EDIT) {
                    viewHolder.checkView.setVisibility(View.VISIBLE);
                    if (selectedPackages.contains(apps.get(viewHolder.getAdapterPosition()).packageName)) {
                        viewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.ku));
                    } else {
                        viewHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.tr, null));
                    }
                } else {
                    viewHolder.checkView.setVisibility(View.INVISIBLE);
                    selectedPackages.clear();
                }
            }
        }

        @Override
        public int getItemCount() {
            // One more than the game count, to hold the add tile, so the count is never 0.
            return apps.size() + 1;
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView titleView;
            AppCompatImageView checkView;

            /**
             * Looks up the icon, title and check-mark views once per holder so that binding does
             * not search the row again.
             */
            AppViewHolder(View view) {
                super(view);
                iconView = (AppCompatImageView) view.findViewById(R.id.a8x);
                titleView = (TextView) view.findViewById(R.id.a8y);
                checkView = (AppCompatImageView) view.findViewById(R.id.a8z);
            }
        }
    }
}
