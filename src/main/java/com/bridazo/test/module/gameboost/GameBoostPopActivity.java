/*
 * Shows a dialog-sized game boost screen: a three-column grid of recorded games with a trailing
 * add-game tile, a gauge with a clean animation, and an optional native ad. onCreate sizes the
 * window, wires the views and starts a memory scan; when the scan completes it hands the results
 * to the clean view and builds the result-text animations. It also prebuilds the pre-clean and
 * post-clean animator sets, which share animator instances. onStart reloads the sorted game list
 * and, 700 ms later, plays the first-run chain; tapping the clean view replays it through the
 * click sets. A long press on a game switches the shared displayState to edit mode, where taps
 * toggle selection and the remove and uninstall buttons act on the selected packages.
 */
package com.bridazo.test.module.gameboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.gameboost.view.GameBoostCleanBackgroundView;
import com.bridazo.test.module.gameboost.view.GameBoostCleanView;
import com.bridazo.test.module.gameboost.view.GameBoostFloatBallView;
import com.bridazo.test.view.DetectScrollView;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.Logger;
import com.velvovex.security.apps.antivirus.MemoryScanManager;
import com.velvovex.security.apps.antivirus.BaseActivity;
import com.velvovex.security.apps.antivirus.ImageLoader;
import com.velvovex.security.apps.antivirus.ProStatusManager;
import com.velvovex.security.apps.antivirus.AddGameActivity;
import com.velvovex.security.apps.antivirus.GameBoostRecorder;
import com.velvovex.security.apps.antivirus.GameBoostManager;
import com.velvovex.security.apps.antivirus.GameInfo;
import com.velvovex.security.apps.antivirus.EventLogger;
import com.velvovex.security.apps.antivirus.AppFilterLists;
import com.velvovex.security.apps.antivirus.FeatureGate2;
import com.velvovex.security.apps.antivirus.BatteryStats;
import com.velvovex.security.apps.antivirus.ToastUtils;
import com.velvovex.security.apps.antivirus.UninstallHelper;
import com.velvovex.security.apps.antivirus.BaseAd;
import com.velvovex.security.apps.antivirus.NativeAdAdapter;
import com.velvovex.security.apps.antivirus.NativeAdContainer;
import com.velvovex.security.apps.antivirus.CodedError;
import com.velvovex.security.apps.antivirus.ExpressAdView;
import com.velvovex.security.apps.antivirus.AdLoader;
import com.velvovex.security.apps.antivirus.AdLoaderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

/**
 * The flags animatorPlaying, isFirstPlay, animatorEnabled and displayState are read and written
 * from many anonymous listeners below; they coordinate the animation chain and edit mode.
 */
public class GameBoostPopActivity extends BaseActivity {

    /**
     * Parameter keys and values passed to EventLogger; each event name is paired with these "From"
     * and "AdType" values when it is logged.
     */
    private final static String GAME_BOOST_PARAM_FROM = "From";
    private final static String GAME_BOOST_PARAM_FROM_MAIN_PAGE = "MainPage";
    private final static String EVENT_AD_VIEWED = "GameBoost_GameAD_Viewed";
    private final static String EVENT_AD_CLICKED = "GameBoost_MainPage_GameAD_Clicked";
    private final static String AD_TYPE = "AdType";
    private final static String AD_TYPE_NATIVE = "Native";
    private final static String AD_TYPE_EXPRESS = "Express";
    private final static String EVENT_ADD_GAME_ICON_CLICKED = "GameBoost_AddGamePage_Viewed";
    private final static String EVENT_BOOST_BUTTON_CLICKED = "GameBoost_MainPage_BoostBall_Clicked";
    private final static String BUTTON_CLICK_TYPE_EDIT_STATE = "EditState";
    private final static String BUTTON_CLICK_TYPE_BOOSTING = "Boosting";
    private final static String BUTTON_CLICK_TYPE_BOOSTED = "Boosted";
    /**
     * The PopPage events: CLICKED is logged once in onCreate, VIEWED on every onStart, and
     * GAME_CLICKED on each game tap in normal state.
     */
    private final static String BUTTON_CLICK_EVENT_INTERSTITIAL_VIEWED = "GameBoost_PopPage_Viewed";
    private final static String BUTTON_CLICK_EVENT_INTERSTITIAL_CLICKED = "GameBoost_PopPage_GameFolder_Clicked";
    private final static String BUTTON_CLICK_EVENT_INTERSTITIAL_GAME_CLICKED = "GameBoost_PopPage_GameIcon_Clicked";

    /**
     * The First sets are started by the delayed runnable in onStart, the Click sets by a tap on
     * cleanView. A pre set fades the gauge out and then triggers the clean and float-ball run; the
     * post set is started from the clean view's end callback.
     */
    private AnimatorSet preAnimatorSetFirst = new AnimatorSet();//后台清理动画，第一次进来播放
    private AnimatorSet postAnimatorSetFirst = new AnimatorSet();//后台清理动画，第一次进来播放
    private AnimatorSet preAnimatorSetClick = new AnimatorSet();//后台清理动画，点击播放
    private AnimatorSet postAnimatorSetClick = new AnimatorSet();//后台清理动画，点击播放
    /**
     * Both sets stay empty until the memory scan completes and loadBoostDescTextAnimation adds the
     * alpha and translate parts.
     */
    private AnimationSet boostingTextHideAnimSet = new AnimationSet(true);//文字1消失的动画
    private AnimationSet boostResultTextShowAnimSet = new AnimationSet(true);//文字2显示的动画

    /**
     * Every loaded native ad is kept here so onDestroy can destroy each one, including ads that
     * were never shown.
     */
    private List<NativeAdAdapter> acbNativeAds = new ArrayList<>();

    private GameBoostCleanView cleanView;
    private GameBoostFloatBallView floatBallView;
    private AppCompatImageView slowTextView;
    private AppCompatImageView fastTextView;
    private AppCompatImageView panelView;
    private AppCompatImageView pointerView;
    private GameBoostCleanBackgroundView backgroundView;
    private ViewGroup adLayout;
    private ViewGroup adExpressLayout;
    private TextView boostingText;
    private TextView boostResultText;
    private TextView noGameText;
    private View uninstallView;
    private View removeView;
    private AppCompatImageView titleBackgroundImageView;
    private AppCompatImageView titleBackgroundImageColorView;
    private View titleBackgroundViewGroup;
    private View shadowView;
    private GameBoostAdapter adapter;
    /**
     * Both animators come from their views in loadCleanAndFloatBallAnimator and are played
     * together when the pre-clean panel fade ends.
     */
    private Animator cleanAnimator;
    private Animator floatBallAnimator;
    private UninstallHelper uninstallHelper;
    /**
     * Set to true when a pre-clean panel fade starts and back to false when the post-clean panel
     * fade ends; while it is true, boost taps and the delayed first play do nothing.
     */
    private boolean animatorPlaying;
    private AdLoader adLoader;
    private ExpressAdView acbExpressAdView;

    /**
     * False only in edit state, where a tap on the clean view just logs the EditState event.
     */
    private boolean animatorEnabled = true;
    /**
     * Set to true by the delayed onStart runnable and cleared when a post chain ends; the clean
     * view's end callback uses it to choose between postAnimatorSetFirst and postAnimatorSetClick.
     */
    private boolean isFirstPlay;
    /**
     * Percentage text such as "32%", set when the result text appears; the game-launch toast falls
     * back to "30%" if it is still empty.
     */
    private String boostResultContent;

    /**
     * Grid modes: in NORMAL a tap launches the game; in EDIT a tap toggles selection and check
     * marks are shown.
     */
    private final static int DISPLAY_STATE_NORMAL = 0x01;
    private final static int DISPLAY_STATE_EDIT = 0x02;
    private int displayState = DISPLAY_STATE_NORMAL;

    /**
     * Built at field initialisation, so it posts to the looper of the thread that constructs the
     * activity; it runs the 700 ms first-play delay and the 1 s launch toast.
     */
    private Handler handler = new Handler();

    // more frequently launched games first, then by name
    private Comparator<GameInfo> gameInfoComparator = new Comparator<GameInfo>() {
        @Override
        public int compare(GameInfo lhs, GameInfo rhs) {
            // Frequency is launches per millisecond since recordTime, so a game launched often
            // over a short span scores higher.
            float lhsFrequency = lhs.launchCount * 1.0F / (System.currentTimeMillis() - lhs.recordTime);
            float rhsFrequency = rhs.launchCount * 1.0F / (System.currentTimeMillis() - rhs.recordTime);
            // The three-way frequency result is weighted by 10 and added to the case-insensitive
            // name comparison. Example: frequencies 0.002 and 0.001 with equal names give -10 + 0,
            // so lhs sorts first.
            return (lhsFrequency > rhsFrequency ? -1 : lhsFrequency == rhsFrequency ? 0 : 1) * 10
                    + lhs.appName.compareToIgnoreCase(rhs.appName);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cross-fades into this screen instead of using the default window transition.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        // Must run before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.b_);
        adLayout = findViewById(R.id.l0);
        // Both ad containers start gone; the native one becomes visible only when an ad arrives.
        adLayout.setVisibility(View.GONE);
        adExpressLayout = findViewById(R.id.l1);
        adExpressLayout.setVisibility(View.GONE);

        // An ad is requested only when remove-ads has not been bought and the GameBoost gate
        // returns false.
        if (!ProStatusManager.getInstance().isRemoveAdsPurchased() && !FeatureGate2.shouldShowExternalAds("GameBoost")) {
            updateAdvertisement();
        }
        // The window is the screen width minus one margin, and the screen height minus twice
        // another margin. Example: on a 1080x1920 screen with m1=80 and m0=200, that is 1000x1520.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.m1);
        params.height = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.m0) * 2;
        getWindow().setAttributes(params);
        // Touching outside the dialog area finishes the activity.
        setFinishOnTouchOutside(true);
        adapter = new GameBoostAdapter();
        RecyclerView recyclerView = findViewById(R.id.l8);
        // The grid has three columns and its own vertical scrolling is turned off, so the
        // enclosing DetectScrollView scrolls the whole page.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        cleanView = findViewById(R.id.l5);
        floatBallView = findViewById(R.id.lb);
        panelView = findViewById(R.id.l3);
        pointerView = findViewById(R.id.l4);
        slowTextView = findViewById(R.id.l6);
        fastTextView = findViewById(R.id.l7);
        // The fast label starts hidden; the post-clean chain fades it in.
        fastTextView.setAlpha(0f);
        backgroundView = findViewById(R.id.l2);
        // Forces software rendering for the custom background view's drawing.
        backgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        boostingText = findViewById(R.id.l9);
        boostResultText = findViewById(R.id.l_);
        noGameText = findViewById(R.id.la);
        uninstallView = findViewById(R.id.li);
        removeView = findViewById(R.id.lh);

        titleBackgroundImageView = findViewById(R.id.ky);
        titleBackgroundImageColorView = findViewById(R.id.kw);
        titleBackgroundViewGroup = findViewById(R.id.lk);
        shadowView = findViewById(R.id.lm);

        //initial view
        shadowView.setAlpha(0f);
        // The filter is set before startScan so that this scan applies it.
        MemoryScanManager.getInstance().setFilter(AppFilterLists.createOptimizerFilter(false));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.MemoryScanCallback() {
            @Override
            public void onCompleted(List<HSAppMemory> memories, long totalMemorySize) {
                // Fraction of total memory held by the scanned apps. Example: 512 MB scanned of
                // 2048 MB total gives 0.25.
                final float percent = totalMemorySize * 1.f / BatteryStats.getTotalMemory();
                cleanView.setHsAppMemories(memories);
                // The text animation sets are filled only here, so before the scan completes the
                // boosting text has nothing to play.
                loadBoostDescTextAnimation(percent);
                // Recording the boost time at scan completion starts the cooldown that later
                // clean-view taps check.
                GameBoostManager.recordBoostTime();
            }

            // On a scan error nothing happens, and the text animation sets stay empty.
            @Override
            public void onError(int code, String message) {

            }
        });
        // This fills cleanAnimator and floatBallAnimator and registers the end callback that the
        // pre and post sets rely on; all three loads finish before the 700 ms first play.
        loadCleanAndFloatBallAnimator();
        loadPreCleanAnimator();
        loadPostCleanAnimator();
        DetectScrollView detectScrollView = findViewById(R.id.ll);
        detectScrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener(){
            @Override
            public void onScrollChanged(final int x, int y, int oldx, int oldy) {
                // The shadow fades in over the first 50 px of scroll. Example: y=25 gives alpha
                // 0.5, and anything past 50 gives 1.
                if (y <= 50) {
                    shadowView.setAlpha(y / 50f);
                } else {
                    shadowView.setAlpha(1f);
                }
            }
        });
        uninstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uninstall acts only in edit state; in normal state the button is invisible and
                // the click is ignored.
                if (displayState != DISPLAY_STATE_NORMAL) {
                    final List<HSAppInfo> selFileList = new ArrayList<>();
                    // This is a copy, so selection changes during uninstall do not affect this
                    // loop.
                    Set<String> packageNames = adapter.getSelectedPackages();
                    for (String packageName : packageNames) {
                        selFileList.add(new HSAppInfo(packageName));
                    }
                    // The helper is kept in a field so onResume can ask it for the result after
                    // the system uninstall flow returns to this activity.
                    uninstallHelper = new UninstallHelper(GameBoostPopActivity.this, selFileList, new UninstallHelper.UninstallListener() {
                        @Override
                        public void onAppUninstalled(HSAppInfo HSAppInfo) {
                            // For each app that is removed, the app is dropped from the grid and
                            // from GameBoostRecorder, and the screen leaves edit state.
                            adapter.removeGame(HSAppInfo.getPackageName());
                            adapter.notifyDataSetChanged();
                            enterNormalState();
                        }

                        @Override
                        public void onAppUninstallFailed(HSAppInfo HSAppInfo) {

                        }

                        @Override
                        public void onUninstallFinished(int resultCode) {

                        }
                    });
                    uninstallHelper.startUninstall();
                }
            }
        });
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enterNormalState only schedules a rebind, which clears the selection on the next
                // layout pass, so removeSelectedGames still reads the full selection. The games
                // are dropped from the list and the recorder, not uninstalled.
                if (displayState != DISPLAY_STATE_NORMAL) {
                    enterNormalState();
                    adapter.removeSelectedGames();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: in edit state the tap only logs; while a chain is playing it only
                // logs; otherwise it boosts unless the cooldown is active.
                if (!animatorEnabled) {
                    EventLogger.logEventWithParams(EVENT_BOOST_BUTTON_CLICKED, "Type", BUTTON_CLICK_TYPE_EDIT_STATE);
                } else {
                    if (animatorPlaying) {
                        EventLogger.logEventWithParams(EVENT_BOOST_BUTTON_CLICKED, "Type", BUTTON_CLICK_TYPE_BOOSTING);
                    } else {
                        if (GameBoostManager.isInBoostCooldown()) {
                            // During the cooldown a short toast is shown and nothing is animated
                            // or recorded.
                            Toast.makeText(GameBoostPopActivity.this, R.string.mj, Toast.LENGTH_SHORT).show();
                        } else {
                            // Resets the texts and hides the fast label before the click chain,
                            // which, unlike the first chain, neither rotates the pointer nor fades
                            // the slow label.
                            boostingText.setVisibility(View.VISIBLE);
                            boostResultText.setVisibility(View.INVISIBLE);
                            noGameText.setVisibility(View.INVISIBLE);
                            fastTextView.setAlpha(0f);
                            preAnimatorSetClick.start();
                            // Restarts the cooldown from this tap.
                            GameBoostManager.recordBoostTime();
                            EventLogger.logEventWithParams(EVENT_BOOST_BUTTON_CLICKED, "Type", BUTTON_CLICK_TYPE_BOOSTED);
                        }
                    }
                }
            }
        });

        // Logs the PopPage GameFolder click once for each creation of the activity.
        EventLogger.logEvent(BUTTON_CLICK_EVENT_INTERSTITIAL_CLICKED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // uninstallHelper is null until the uninstall button has been used in edit state.
        if (uninstallHelper != null) {
            uninstallHelper.checkUninstallResult();
        }
    }

    @Override
        protected void onStart() {
            super.onStart();
            refreshData();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Set even if a chain is already playing, so that chain's post-clean step will
                    // use the First set.
                    isFirstPlay = true;
                    if (!animatorPlaying) {
                        // A count of 1 means only the add-game tile, so there are no games: the
                        // no-game text is shown and no animation runs.
                        if (adapter.getItemCount() <= 1) {
                            boostingText.setVisibility(View.INVISIBLE);
                            boostResultText.setVisibility(View.INVISIBLE);
                            noGameText.setVisibility(View.VISIBLE);
                        } else {
                            boostingText.setVisibility(View.VISIBLE);
                            boostResultText.setVisibility(View.INVISIBLE);
                            noGameText.setVisibility(View.INVISIBLE);
                            fastTextView.setAlpha(0f);
                            preAnimatorSetFirst.start();
                        }
                    }
                }
            }, 700);

            EventLogger.logEvent(BUTTON_CLICK_EVENT_INTERSTITIAL_VIEWED);
            // The viewed event carries the ad type of whichever container is visible; if neither
            // is visible, no ad event is logged.
            if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                EventLogger.logEventWithParams(EVENT_AD_VIEWED, GAME_BOOST_PARAM_FROM, GAME_BOOST_PARAM_FROM_MAIN_PAGE, AD_TYPE, AD_TYPE_NATIVE);
            } else if(adExpressLayout != null && adExpressLayout.getVisibility() == View.VISIBLE) {
                EventLogger.logEventWithParams(EVENT_AD_VIEWED, GAME_BOOST_PARAM_FROM, GAME_BOOST_PARAM_FROM_MAIN_PAGE, AD_TYPE, AD_TYPE_EXPRESS);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean returnValue;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                switch (displayState) {
                    case DISPLAY_STATE_EDIT:
                        enterNormalState();
                        break;
                    case DISPLAY_STATE_NORMAL:
                    default:
                        finish();
                }
                returnValue = true;
            } else {
                returnValue = super.onKeyDown(keyCode, event);
            }
            return returnValue;
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();

            // Cancels a load still in flight, because adLoader is cleared to null when its
            // callback runs.
            if(adLoader != null) {
                adLoader.cancel();
            }

            for (NativeAdAdapter nativeAd: acbNativeAds) {
                nativeAd.destroy();
            }
            if (acbExpressAdView != null) {
                acbExpressAdView.destroy();
                acbExpressAdView = null;
            }
        }

        /**
         * Sorts the list returned by GameBoostManager in place with gameInfoComparator, then
         * replaces the adapter contents and redraws.
         */
        private void refreshData() {
            List<GameInfo> gameInfoList = GameBoostManager.getGameList();
            Collections.sort(gameInfoList, gameInfoComparator);
            adapter.setGameInfos(gameInfoList);
            adapter.notifyDataSetChanged();
        }

        /**
         * Positions 0..n-1 show games and position n is the add-game tile. selectedPackages holds
         * package names, and the edit or normal layout follows the activity's displayState.
         */
        class GameBoostAdapter extends RecyclerView.Adapter {
            private final ArrayList<String> selectedPackages = new ArrayList<>();
            private final List<GameInfo> gameInfos = new ArrayList<>();

            private GameBoostAdapter() {
            }

            /**
             * Replaces the contents; the caller must call notifyDataSetChanged afterwards.
             */
            void setGameInfos(List<GameInfo> gameInfoList) {
                gameInfos.clear();
                gameInfos.addAll(gameInfoList);
            }

            void removeSelectedGames() {
                // Matches are collected first and removed afterwards, because removing inside the
                // for-each loop would throw ConcurrentModificationException.
                List<GameInfo> itemsMarkRemoved = new ArrayList<>();
                for (GameInfo gameInfo: gameInfos) {
                    if (selectedPackages.contains(gameInfo.packageName)) {
                        itemsMarkRemoved.add(gameInfo);
                    }
                }
                gameInfos.removeAll(itemsMarkRemoved);
                // Persists the removal, then empties the selection.
                GameBoostRecorder.removeGames(selectedPackages);
                selectedPackages.clear();
            }

            /**
             * If no game matches, itemToRemove stays null and ArrayList.remove(null) changes
             * nothing, but the recorder is still asked to remove the package.
             */
            void removeGame(String packageName) {
                GameInfo itemToRemove = null;
                for (GameInfo gameInfo: gameInfos) {
                    if (TextUtils.equals(packageName, gameInfo.packageName)) {
                        itemToRemove = gameInfo;
                        break;
                    }
                }
                gameInfos.remove(itemToRemove);
                GameBoostRecorder.removeGame(packageName);
            }

            Set<String> getSelectedPackages() {
                // Returns a copy, and duplicate entries in the list collapse to one.
                return new HashSet<>(selectedPackages);
            }

            boolean isAddGameItem(int position) {
                return position == gameInfos.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The item is inflated without a parent; the RecyclerView supplies layout params
                // when it attaches the view.
                return new ItemViewHolder(View.inflate(GameBoostPopActivity.this, R.layout.go, null));
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int p) {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Uses the holder's live adapter position rather than p, which can be stale by the
                // time the click listeners below read it.
                if (isAddGameItem(holder.getAdapterPosition())) {
                    itemHolder.checkView.setVisibility(View.INVISIBLE);
                    // In edit state the add tile is blank, and its stale listeners are not reset.
                    if (displayState == DISPLAY_STATE_EDIT) {
                        itemHolder.iconView.setVisibility(View.INVISIBLE);
                        itemHolder.titleView.setVisibility(View.INVISIBLE);
                    } else {
                        itemHolder.iconView.setVisibility(View.VISIBLE);
                        itemHolder.titleView.setVisibility(View.VISIBLE);

                        itemHolder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.a1l));
                        itemHolder.titleView.setText(R.string.m4);
                        itemHolder.iconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(GameBoostPopActivity.this, AddGameActivity.class);
                                startActivity(intent);
                                EventLogger.logEventWithParams(EVENT_ADD_GAME_ICON_CLICKED, "From", "PopPage");
                            }
                        });
                        // Clears any game long-press handler left on a recycled holder.
                        itemHolder.iconView.setOnLongClickListener(null);
                    }
                } else {
                    itemHolder.iconView.setVisibility(View.VISIBLE);
                    itemHolder.titleView.setVisibility(View.VISIBLE);
                    // load icon
                    final String packageName = gameInfos.get(holder.getAdapterPosition()).packageName;
                    ImageLoader.createRequest(MainApplication.getAppContext()).load(packageName).into(itemHolder.iconView);
                    // set title
                    itemHolder.titleView.setText(gameInfos.get(holder.getAdapterPosition()).appName);
                    itemHolder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -1 is RecyclerView.NO_POSITION, returned while the item is removed
                            // but not yet laid out again.
                            if(holder.getAdapterPosition() != -1) {
                                if (displayState == DISPLAY_STATE_EDIT) {
                                    // Toggles selection; deselecting the last selected game leaves
                                    // edit mode.
                                    if (selectedPackages.contains(gameInfos.get(holder.getAdapterPosition()).packageName)) {
                                        itemHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.tr, null));
                                        selectedPackages.remove(gameInfos.get(holder.getAdapterPosition()).packageName);
                                        if (selectedPackages.isEmpty()) {
                                            enterNormalState();
                                        }
                                    } else {
                                        itemHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.ku));
                                        selectedPackages.add(gameInfos.get(holder.getAdapterPosition()).packageName);
                                    }
                                } else {
                                    // getLaunchIntentForPackage returns null for packages without
                                    // a launcher activity; then only the click event is logged.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(gameInfos.get(holder.getAdapterPosition()).packageName);
                                    EventLogger.logEvent(BUTTON_CLICK_EVENT_INTERSTITIAL_GAME_CLICKED);
                                    if (intent != null) {
                                        // The launch is wrapped in markLaunchStart and
                                        // markLaunchEnd for this package.
                                        GameBoostRecorder.markLaunchStart(gameInfos.get(holder.getAdapterPosition()).packageName);
                                        startActivity(intent);
                                        GameBoostRecorder.markLaunchEnd(gameInfos.get(holder.getAdapterPosition()).packageName);
                                        // One second after launch, a toast shows the game name
                                        // with the last result text, for example "32%", or "30%"
                                        // if no result has been shown yet.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (TextUtils.isEmpty(boostResultContent)) {
                                                    boostResultContent = "30%";
                                                }

                                                // The position is checked again because the list can
                                                // change during the one-second delay.
                                                if (holder.getAdapterPosition()  >= 0) {
                                                    ToastUtils.showToast(getResources().getString(R.string.ma,
                                                            gameInfos.get(holder.getAdapterPosition()).appName,
                                                            boostResultContent));
                                                }

                                            }
                                        }, 1000);
                                    }
                                }
                            }
                        }
                    });
                    // A long press selects this game and enters edit state; the rebind that
                    // enterEditState triggers then shows its check mark.
                    itemHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            selectedPackages.add(gameInfos.get(holder.getAdapterPosition()).packageName);
                            enterEditState();
                            return true;
                        }
                    });
                    // Edit state shows a filled or empty check for each game. Normal state hides
                    // the check and clears selectedPackages, so every normal-mode rebind drops the
                    // selection.
                    if (displayState == DISPLAY_STATE_EDIT) {
                        itemHolder.checkView.setVisibility(View.VISIBLE);
                        if (selectedPackages.contains(gameInfos.get(holder.getAdapterPosition()).packageName)) {
                            itemHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.ku));
                        } else {
                            itemHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.tr, null));
                        }
                    } else {
                        itemHolder.checkView.setVisibility(View.INVISIBLE);
                        selectedPackages.clear();
                    }
                }
            }

            @Override
            public int getItemCount() {
                // Adds one slot for the add-game tile, so an empty game list still yields 1.
                return gameInfos.size() + 1;
            }

            /**
             * Caches the icon, title and check views of one grid cell so binding does not search
             * the view tree again.
             */
            class ItemViewHolder extends RecyclerView.ViewHolder {
                AppCompatImageView iconView;
                TextView titleView;
                AppCompatImageView checkView;

                ItemViewHolder(View itemView) {
                    super(itemView);
                    iconView = itemView.findViewById(R.id.a8x);
                    titleView = itemView.findViewById(R.id.a8y);
                    checkView = itemView.findViewById(R.id.a8z);
                }
            }
        }

        /**
         * When the clean animation ends, the callback starts the First or Click post set depending
         * on isFirstPlay.
         */
        private void loadCleanAndFloatBallAnimator() {
            cleanView.setCleanAnimationListener(new GameBoostCleanView.CleanAnimationListener() {
                @Override
                public void onCleanAnimationEnd(int y) {
                    if (isFirstPlay) {
                        postAnimatorSetFirst.start();
                    } else {
                        postAnimatorSetClick.start();
                    }
                }
            });
            cleanAnimator = cleanView.getCleanAnimator();
            floatBallAnimator = floatBallView.getFloatBallAnimator();
        }

        /**
         * The pointer starts at a random angle and, only in the First set, turns 60 degrees as
         * everything fades out over 300 ms. Example: a start of -205 rotates to -145.
         */
        private void loadPreCleanAnimator() {
            //后台清理动画一：指针和面板的动画
            float startAngle = getPointerStartAngle();
            pointerView.setRotation(startAngle);
            ObjectAnimator pointAnimator1 = ObjectAnimator.ofFloat(pointerView, "rotation", startAngle + 60f);
            pointAnimator1.setDuration(300);
            ObjectAnimator pointAlphaAnimator1 = ObjectAnimator.ofFloat(pointerView, "alpha", 1f, 0f);
            pointAlphaAnimator1.setDuration(300);
            // Fades the slow label, not the fast one, and only in the First set.
            ObjectAnimator fastAlphaAnimator1 = ObjectAnimator.ofFloat(slowTextView, "alpha", 1f, 0f);
            fastAlphaAnimator1.setDuration(300);
            ObjectAnimator panelAlphaAnimator1 = ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f);
            panelAlphaAnimator1.setDuration(300);
            panelAlphaAnimator1.addListener(new AnimatorListenerAdapter() {
                // The listener sits on panelAlphaAnimator1, which both pre sets share, so either
                // set marks the chain as playing and hands off to the clean run.
                @Override
                public void onAnimationStart(Animator animator) {
                    animatorPlaying = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A new set is built on each run to play the clean and float-ball animators
                    // together; when the clean view reports the end, its callback starts a post
                    // set.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(cleanAnimator, floatBallAnimator);
                    animatorSet.start();
                }
            });
            //后台清理动画二
            Animator bgAnimator = backgroundView.getPreCleanAnimator(300);
            // The click set reuses pointAlphaAnimator1, panelAlphaAnimator1 and bgAnimator and
            // leaves out the rotation and the slow-label fade.
            preAnimatorSetFirst.playTogether(pointAnimator1, pointAlphaAnimator1, fastAlphaAnimator1, panelAlphaAnimator1, bgAnimator);
            preAnimatorSetClick.playTogether(pointAlphaAnimator1, panelAlphaAnimator1, bgAnimator);
        }

        private void loadPostCleanAnimator () {
            // Rotation goes from endAngle-60 to endAngle over 600 ms while the pointer, fast label
            // and panel fade in over 500 ms. Example: with nextInt 4, endAngle is -12, so the
            // pointer turns from -72 to -12.
            float endAngle = getPointerEndAngle();
            //后台清理动画一：指针和面板的动画
            ObjectAnimator pointAnimator2 = ObjectAnimator.ofFloat(pointerView, "rotation", endAngle - 60f, endAngle);
            pointAnimator2.setDuration(600);
            ObjectAnimator pointAlphaAnimator2 = ObjectAnimator.ofFloat(pointerView, "alpha", 0f, 1f);
            pointAlphaAnimator2.setDuration(500);
            ObjectAnimator fastAlphaAnimator2 = ObjectAnimator.ofFloat(fastTextView, "alpha", 0f, 1f);
            fastAlphaAnimator2.setDuration(500);

            ObjectAnimator panelAlphaAnimator2 = ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f);
            panelAlphaAnimator2.setDuration(500);
            // At the end of the chain the boosting text is hidden, then the result text is shown
            // or the no-game text, and both flags are cleared.
            panelAlphaAnimator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    boostingText.startAnimation(boostingTextHideAnimSet);
                    animatorPlaying = false;
                    if (isFirstPlay) {
                        isFirstPlay = false;
                    }
                }
            });
            //后台清理动画二
            Animator bgAnimator = backgroundView.getPostCleanAnimator(500);
            // Both post sets hold the same animators; they are kept separate only so the clean-end
            // callback can choose one by isFirstPlay.
            postAnimatorSetFirst.playTogether(pointAnimator2, pointAlphaAnimator2, fastAlphaAnimator2, panelAlphaAnimator2, bgAnimator);
            postAnimatorSetClick.playTogether(pointAnimator2, pointAlphaAnimator2, fastAlphaAnimator2, panelAlphaAnimator2, bgAnimator);
        }

    /**
     * Builds the hide-then-show text transition: the boosting text fades out and moves 8 px left
     * in 200 ms, then the result text fades in from 8 px to the right. It runs once for each scan
     * completion.
     */
    private void loadBoostDescTextAnimation(final float memoryUsedPercent) {

        //清理完之后的文字描述动画
        AlphaAnimation boostingTextHideAlphaAnim = new AlphaAnimation(1f, 0);
        boostingTextHideAlphaAnim.setDuration(200);
        // Keeps the faded state after the end instead of snapping back to full opacity.
        boostingTextHideAlphaAnim.setFillAfter(true);
        boostingTextHideAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boostingText.setVisibility(View.INVISIBLE);
                if (adapter.getItemCount() <= 1) {
                    noGameText.setVisibility(View.VISIBLE);
                    boostResultText.setVisibility(View.INVISIBLE);
                } else {
                    boostResultText.startAnimation(boostResultTextShowAnimSet);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Absolute pixel offsets: x moves from 0 to -8 and y stays put.
        TranslateAnimation textHideTranslateAnim = new TranslateAnimation(0, -8, 0, 0);
        textHideTranslateAnim.setDuration(200);
        boostingTextHideAnimSet.addAnimation(boostingTextHideAlphaAnim);
        boostingTextHideAnimSet.addAnimation(textHideTranslateAnim);

        AlphaAnimation boostResultTextShowAlphaAnim = new AlphaAnimation(0, 1f);
        boostResultTextShowAlphaAnim.setDuration(200);
        boostResultTextShowAlphaAnim.setFillAfter(true);
        boostResultTextShowAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // nextInt(10)*10/10.f yields 0..9, so the value is 25..34 percent. Example:
                // nextInt 7 gives 25+7 = "32%", which is stored for the launch toast.
                boostResultContent = (int) (25 + new Random().nextInt(10) * 10 / 10.f) + "%";
                boostResultText.setVisibility(View.VISIBLE);
                boostResultText.setText(getResources().getString(R.string.m7, boostResultContent));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Slides in from 8 px right to its laid-out position while fading in.
        TranslateAnimation textShowTranslateAnim = new TranslateAnimation(8, 0, 0, 0);
        textShowTranslateAnim.setDuration(200);
        boostResultTextShowAnimSet.addAnimation(boostResultTextShowAlphaAnim);
        boostResultTextShowAnimSet.addAnimation(textShowTranslateAnim);
    }

    /**
     * Disables the boost tap, swaps the title visuals to the edit look, shows the remove and
     * uninstall buttons, and rebinds the grid so check marks appear.
     */
    private void enterEditState() {
        displayState = DISPLAY_STATE_EDIT;
        animatorEnabled = false;
        titleBackgroundImageView.setVisibility(View.INVISIBLE);
        titleBackgroundImageColorView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.f_)));
        titleBackgroundViewGroup.setBackgroundDrawable(getResources().getDrawable(R.drawable.qg));
        removeView.setVisibility(View.VISIBLE);
        uninstallView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverses enterEditState. The rebind runs in normal state, so it also clears
     * selectedPackages.
     */
    private void enterNormalState() {
        displayState = DISPLAY_STATE_NORMAL;
        animatorEnabled = true;
        titleBackgroundImageView.setVisibility(View.VISIBLE);
        titleBackgroundImageColorView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.f9)));
        titleBackgroundViewGroup.setBackgroundDrawable(getResources().getDrawable(R.drawable.qf));
        removeView.setVisibility(View.INVISIBLE);
        uninstallView.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();

    }

    private float getPointerStartAngle() {
        // The start angle is -190 minus 0 to 27 degrees in steps of 3. Example: nextInt 5 gives
        // -190 - 15 = -205.
        return -190 + (-30 * new Random().nextInt(10) / 10.f);
    }

    private float getPointerEndAngle() {
        // The end angle is 0 to -27 degrees in steps of 3. Example: nextInt 9 gives -27.
        return (-30 * new Random().nextInt(10) / 10.f);
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.dm;
    }

    /**
     * The null check stops a second load while one is pending; both callbacks reset adLoader to
     * null so a later call can load again. One ad is requested.
     */
    private void updateAdvertisement() {
        if (adLoader == null) {
            Logger.debug("UPDATE_AD", "GameBoostPopActivity, start load ad");

            adLoader = AdLoaderFactory.createLoader("ManyInOne");
            adLoader.load(1, new AdLoader.AdLoadListener() {

                @Override
                public void onNativeAdsLoaded(AdLoader loader, List<NativeAdAdapter> nativeAdList) {
                    adLoader = null;
                    if (nativeAdList == null || nativeAdList.isEmpty()) {
                        return;
                    }

                    Logger.debug("UPDATE_AD", "GameBoostPopActivity, ad received");
                    // All returned ads are stored for destruction in onDestroy, but only the first
                    // is displayed.
                    acbNativeAds.addAll(nativeAdList);

                    adLayout.setVisibility(View.VISIBLE);

                    NativeAdContainer acbNativeAdView = new NativeAdContainer(MainApplication.getAppContext());
                    View contentView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.fw, null);

                    acbNativeAdView.setContentView(contentView);
                    acbNativeAdView.setAdActionView(contentView.findViewById(R.id.wg));
                    acbNativeAdView.setAdBodyView((TextView) contentView.findViewById(R.id.wj));
                    AcbNativeAdIconView acbNativeAdIconView=(AcbNativeAdIconView)contentView.findViewById(R.id.ee);
                    // RGB_565 stores 2 bytes per pixel instead of 4 for the icon bitmap.
                    acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                    acbNativeAdView.setAdIconView(acbNativeAdIconView);

                    acbNativeAdView.setAdTitleView((TextView) contentView.findViewById(R.id.ef));
                    acbNativeAdView.setAdChoiceView((ViewGroup) contentView.findViewById(R.id.wi));
                    // The callback passed to setExpireListener requests another ad through
                    // updateAdvertisement and logs the native ad click.
                    nativeAdList.get(0).setExpireListener(new NativeAdAdapter.AdClickListener() {

                        @Override
                        public void onLoaded(BaseAd adClickEvent) {
                            Logger.debug("UPDATE_AD", "GameBoostPopActivity, ad clicked");
                            updateAdvertisement();

                            EventLogger.logEventWithParams(EVENT_AD_CLICKED, GAME_BOOST_PARAM_FROM, GAME_BOOST_PARAM_FROM_MAIN_PAGE,
                                    AD_TYPE, AD_TYPE_NATIVE);
                        }
                    });
                    acbNativeAdView.fillAd(nativeAdList.get(0));

                    // Replaces any previous ad view so the container never holds two.
                    adLayout.removeAllViews();
                    adLayout.addView(acbNativeAdView);
                    EventLogger.logEventWithParams(EVENT_AD_VIEWED, "From", "PopPage");
                }

                @Override
                public void onNativeAdsFailed(AdLoader loader, CodedError adError) {
                    // Failures are only logged; the native container stays gone.
                    adLoader = null;
                    Logger.debug("UPDATE_AD", "GameBoostPopActivity, ad load finished, hsError = " + adError);
                }
            });
        }
    }

    private void showExpressAd() {
        // Builds the express view at most once while the activity is not finishing.
        if (!isFinishing()) {
            if (acbExpressAdView == null) {
                acbExpressAdView = new ExpressAdView(this, "ManyInOneExpress");
                acbExpressAdView.setCustomUiAssetsPath("uiStyle_banner");
                acbExpressAdView.setAutoSwitchAd(3);
                acbExpressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                    @Override
                    public void onAdShown(ExpressAdView crossPromotionsView) {
                    }

                    @Override
                    public void onAdClicked(ExpressAdView adView) {
                        EventLogger.logEventWithParams(EVENT_AD_CLICKED, GAME_BOOST_PARAM_FROM, GAME_BOOST_PARAM_FROM_MAIN_PAGE,
                                AD_TYPE, AD_TYPE_EXPRESS);
                    }
                });
                acbExpressAdView.setShowCallback(new ExpressAdView.ShowCallback() {
                    @Override
                    public void onShown(ExpressAdView adView) {
                        // Once an express ad shows, the native container is cleared and hidden,
                        // and the express container takes its place.
                        adLayout.removeAllViews();
                        adLayout.setVisibility(View.GONE);
                        adExpressLayout.removeAllViews();
                        adExpressLayout.setVisibility(View.VISIBLE);
                        adExpressLayout.addView(adView);
                    }

                    @Override
                    public void onShowFailed(ExpressAdView adView, CodedError error) {
                        // A failed show destroys the view and clears the field, so the next call
                        // builds a new one.
                        adView.destroy();
                        acbExpressAdView = null;
                    }
                });
            }
        }
    }
}
