/*
 * Shows the result of a security scan and walks the user through resolving it. onCreate reads the
 * scan type from the intent, loads danger and safe cards from SecurityCardManager into a
 * ScanResultAdapter, fills three count/label pairs from the adapter's section sizes, and tints the
 * app bar, toolbar and status bar by whether the first two sections are empty. Tapping the resolve
 * button starts the adapter's scan and locks the list, back and home until the adapter calls
 * onAllIssuesHandled. Once all sections reach zero, or at start when there are no danger cards,
 * playSummaryAnimation recolors the bar, swaps the headline for the caption, slides bottomImage
 * up, shows the security dialog and finishes. currentColor and colorAnimator are shared so each
 * recolor starts from the color on screen.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

/**
 * 扫描结果界面
 */
public class ScanResultActivity extends BaseActivity {
    private static final String LOG_TAG = "ScanResult_Activity";

    public static final String EXTRA_VIRUS_TYPE_KEY = "EXTRA_KEY_VIRUS_TYPE";
    public static final String EXTRA_IS_FIRST_SCAN_KEY = "EXTRA_KEY_IS_FIRST_SCAN";
    /**
     * Used only as a key in the saved-state bundle, never in an intent; it records that a
     * resolve-all was running when the activity state was saved.
     */
    private static final String EXTRA_LAST_ACTION_TYPE_KEY = "EXTRA_KEY_LAST_ACTION_TYPE";

    /**
     * Values of virusType; the type picks the toolbar title, the header icon, which cards are
     * loaded, the analytics entrance value and the dialog shown before finishing.
     */
    public static final int TYPE_ANTIVIRUS = 0;
    public static final int TYPE_SCAN_FILES = 1;
    /**
     * Values stored under EXTRA_LAST_ACTION_TYPE_KEY; ACTION_NONE is also the default when the
     * restored bundle holds nothing.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_RESOLVED_ALL = 1;

    /**
     * 切换动画延时时间
     */
    private static final long TRANSITION_DELAY_MS = 500;
    /**
     * 动画持续时间
     */
    private static final long SET_DURATION_MS = TRANSITION_DELAY_MS;
    /**
     * Drives the header icon fade and the bottomImage slide; animateOutAndFinish halves it to 100
     * ms for the resolve button fade.
     */
    private static final long FADE_DURATION_MS = 200;
    /**
     * Wait after onCreate before the app bar height and overlay animations start, giving the
     * layout time to report real sizes.
     */
    public static final long INITIAL_DELAY_MS = 300;
    /**
     * Delays the overlay animation and is also subtracted from the app bar height duration, so the
     * height runs 375 - 50 = 325 ms while the overlays run from 50 ms to 425 ms.
     */
    public static final long START_DELAY_MS = 50;
    private static final long GRADIENT_DURATION_MS = 375;

    /**
     * Raw pixel distances for the summary swap: the headline moves 120 px left while the caption
     * arrives from 60 px to the right of its current position.
     */
    private static final int SLIDE_DISTANCE_PX = 120;
    private static final int SLIDE_OFFSET_PX = 60;

    private int virusType;// 传递给dialog

    /**
     * Both overlays start fully transparent in onCreate and are brought to alpha 1 by
     * fadeOverlays.
     */
    private View topOverlay;
    private View bottomOverlay;

    private AppBarLayout appBarLayout;

    private TextView headlineView;
    private TextView captionView;

    private RecyclerView issueList;

    /**
     * Last color applied by applyBackgroundColor; every color animation frame writes it, so the
     * next animateColor starts from what is actually shown.
     */
    private int currentColor;
    /**
     * The running color animation, or null; animateColor cancels it before starting another so two
     * animators never write currentColor at once.
     */
    private ValueAnimator colorAnimator;

    /**
     * Created with the looper of the thread building the activity; only the 400 ms summary delay
     * goes through it, and onDestroy clears its queue.
     */
    private Handler handler = new Handler();
    private Toolbar toolbar;
    private ScanResultAdapter issueAdapter;
    private SpacingItemDecoration itemDecoration;
    /**
     * Its clickability doubles as the in-progress flag: false from the resolve tap until
     * onAllIssuesHandled, and read by the touch listener, back, home and onSaveInstanceState.
     */
    private FlashButton resolveButton;// 修复按钮

    /**
     * Count views for adapter sections 0, 1 and 2, paired by index with the label views below.
     */
    private TextView firstCountView;
    private TextView secondCountView;
    private TextView thirdCountView;

    private TextView firstLabelView;
    private TextView secondLabelView;
    private TextView thirdLabelView;
    private LinearLayout summaryLayout;
    private ImageView bottomImage;
    private AppCompatImageView headerIcon;

    /**
     * Fraction of the scroll range still visible at which the header views reach alpha 0; see
     * onOffsetChanged.
     */
    private static final float ALPHA_FACTOR = .4f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ch);
        // Drops the window background drawable, so only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);

        // Falls back to -1 when the extra is missing; -1 matches neither type, so it takes the yx
        // title, keeps the layout's header icon and loads cards with the antivirus flag false.
        virusType = getIntent().getIntExtra(EXTRA_VIRUS_TYPE_KEY, -1);

        //初始化actionbar
        toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.le));
        if (virusType == TYPE_SCAN_FILES) {
            toolbar.setTitle(R.string.qm);
        } else {
            toolbar.setTitle(R.string.yx);
        }
        // The vector is tinted to the same color as the title; the null check covers create
        // returning no drawable, in which case the toolbar gets a null icon.
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(ColorCompat.getColor(this, R.color.le),
                    PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //初始化各个视图
        appBarLayout = (AppBarLayout) findViewById(R.id.kg);
        summaryLayout = (LinearLayout) findViewById(R.id.sd);
        captionView = (TextView) findViewById(R.id.sb);
        headlineView = (TextView) findViewById(R.id.sc);
        bottomImage = (ImageView) findViewById(R.id.so);
        headerIcon = (AppCompatImageView) findViewById(R.id.sk);
        if (virusType == TYPE_ANTIVIRUS) {
            headerIcon.setImageResource(R.drawable.w_);
        }

        firstCountView = (TextView) findViewById(R.id.se);
        secondCountView = (TextView) findViewById(R.id.sg);
        thirdCountView = (TextView) findViewById(R.id.si);

        firstLabelView = (TextView) findViewById(R.id.sf);
        secondLabelView = (TextView) findViewById(R.id.sh);
        thirdLabelView = (TextView) findViewById(R.id.sj);

        issueList = (RecyclerView) findViewById(R.id.sl);// 元素列表

        resolveButton = (FlashButton) findViewById(R.id.sn);

        topOverlay = findViewById(R.id.g0);
        bottomOverlay = findViewById(R.id.sm);

        topOverlay.setAlpha(0.0f);
        bottomOverlay.setAlpha(0.0f);


        PromoteUtil.preLoadAd("Security");

        // The boolean is true only for TYPE_ANTIVIRUS, so both TYPE_SCAN_FILES and the -1 fallback
        // ask for the non-antivirus cards.
        List<DangerItem> securityIssues = SecurityCardManager.getInstance().getSecurityIssues(virusType == TYPE_ANTIVIRUS);
        List<SafeItem> safeCardItems = SecurityCardManager.getInstance().getSafeCards(virusType == TYPE_ANTIVIRUS);

        // One log line and one analytics event per card, carrying the card's name as the Content
        // value.
        for (DangerItem item : securityIssues) {
            Logger2.i("jdoe", "dangerItem: " + item.getName());
            EventLogger.logEventWithParams("Security_PageIssuesDetail_DangerCards_Viewed", "Content", item.getName());
        }
        for (SafeItem item : safeCardItems) {
            Logger2.i("jdoe", "safeItem: " + item.getName());
            EventLogger.logEventWithParams("Security_PageIssuesDetail_SafeCards_Viewed", "Content", item.getName());
        }

        issueAdapter = new ScanResultAdapter(this, securityIssues, safeCardItems,
                new ScanResultAdapter.ScanResultListener() {
                    @Override
                    public void onItemResolving(int position) {
                        // Positions outside the adapter's current range, such as -1, are ignored
                        // rather than passed to scrollToPosition.
                        if (position >= 0 && position < issueAdapter.getItemCount()) {
                            issueList.scrollToPosition(position);
                        }
                    }

                    @Override
                    public void onItemRemoved() {
                        boolean isAllSafe;
                        // The adapter reports three section sizes; index 0 also feeds the "virus"
                        // log below.
                        int[] issueCount = issueAdapter.getSectionSizes();
                        firstCountView.setText(String.valueOf(issueCount[0]));
                        secondCountView.setText(String.valueOf(issueCount[1]));
                        thirdCountView.setText(String.valueOf(issueCount[2]));
                        // Each label takes one string for a count of 0 or 1 and another for 2 or
                        // more; unlike the initial setup, visibility is not changed here, so a row
                        // shown at start stays shown when it drops to 0.
                        if (issueCount[0] <= 1) {
                            firstLabelView.setText(R.string.xr);
                        } else {
                            firstLabelView.setText(R.string.xs);
                        }
                        if (issueCount[1] <= 1) {
                            secondLabelView.setText(R.string.xl);
                        } else {
                            secondLabelView.setText(R.string.xm);
                        }
                        if (issueCount[2] <= 1) {
                            thirdLabelView.setText(R.string.xo);
                        } else {
                            thirdLabelView.setText(R.string.xp);
                        }
                        // Keeps the stored remaining counts in step with each removal; section 0's
                        // remaining count is not stored, only logged.
                        SecurityProvider.setRemainingSecondIssueCount(MainApplication.getAppContext(), issueCount[1]);
                        SecurityProvider.setRemainingThirdIssueCount(MainApplication.getAppContext(), issueCount[2]);
                        Logger2.d(LOG_TAG, "onIssueItemRemoved(), virus = " + issueCount[0]);
                        // Only when every section is empty does the screen move on to the summary;
                        // otherwise only the color may change.
                        if (issueCount[0] == 0 && issueCount[1] == 0 && issueCount[2] == 0) {//全部处理完毕
                            // The resolve tap may already have faded the icon, so it is only faded
                            // again while still visible, then set INVISIBLE when the fade ends.
                            if (headerIcon.getVisibility() == View.VISIBLE) {
                                ValueAnimator animator = ObjectAnimator.ofFloat(headerIcon, "alpha", 1.0f, 0.0f);
                                animator.setDuration(FADE_DURATION_MS);
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        headerIcon.setVisibility(View.INVISIBLE);
                                    }
                                });
                                animator.start();
                            }
                            // The 400 ms gap lets the 200 ms icon fade finish first; posting
                            // through handler lets onDestroy cancel it.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playSummaryAnimation();
                                }
                            }, 400);
                        } else {
                            // The third section never affects the color: counts {0, 0, 3} count as
                            // safe, {1, 0, 0} do not; the headline text only changes if the color
                            // actually changes.
                            isAllSafe = issueCount[0] == 0 && issueCount[1] == 0;
                            animateColor(isAllSafe, true);
                        }
                    }

                    @Override
                    public void onAllIssuesHandled() {
                        // Making the button clickable again also releases the list touch lock and
                        // lets back and home finish the activity.
                        resolveButton.setText(R.string.yv);
                        resolveButton.setClickable(true);
                    }
                });
        int[] initCount = issueAdapter.getSectionSizes();
        // A section that starts empty has its count and label hidden; with counts {2, 0, 1} only
        // the first and third pairs show, the first with its 2-or-more label.
        if (initCount[0] <= 0) {
            firstCountView.setVisibility(View.GONE);
            firstLabelView.setVisibility(View.GONE);
        } else {
            firstCountView.setVisibility(View.VISIBLE);
            firstLabelView.setVisibility(View.VISIBLE);
            firstCountView.setText(String.valueOf(initCount[0]));
            if (initCount[0] <= 1) {
                firstLabelView.setText(R.string.xr);
            } else {
                firstLabelView.setText(R.string.xs);
            }
        }
        if (initCount[1] <= 0) {
            secondCountView.setVisibility(View.GONE);
            secondLabelView.setVisibility(View.GONE);
        } else {
            secondCountView.setVisibility(View.VISIBLE);
            secondLabelView.setVisibility(View.VISIBLE);
            secondCountView.setText(String.valueOf(initCount[1]));
            if (initCount[1] <= 1) {
                secondLabelView.setText(R.string.xl);
            } else {
                secondLabelView.setText(R.string.xm);
            }
        }
        if (initCount[2] <= 0) {
            thirdCountView.setVisibility(View.GONE);
            thirdLabelView.setVisibility(View.GONE);
        } else {
            thirdCountView.setVisibility(View.VISIBLE);
            thirdLabelView.setVisibility(View.VISIBLE);
            thirdCountView.setText(String.valueOf(initCount[2]));
            if (initCount[2] <= 1) {
                thirdLabelView.setText(R.string.xo);
            } else {
                thirdLabelView.setText(R.string.xp);
            }
        }
        SecurityProvider.setRemainingSecondIssueCount(MainApplication.getAppContext(), initCount[1]);
        SecurityProvider.setRemainingThirdIssueCount(MainApplication.getAppContext(), initCount[2]);

        // The starting counts are stored separately from the remaining counts, so other code can
        // compare progress against them.
        SecurityProvider.setInitialVirusCount(MainApplication.getAppContext(), initCount[0]);
        SecurityProvider.setInitialSecondIssueCount(MainApplication.getAppContext(), initCount[1]);
        SecurityProvider.setInitialThirdIssueCount(MainApplication.getAppContext(), initCount[2]);

        // Same rule as onItemRemoved: safe when sections 0 and 1 are empty; 0 and 20 are the level
        // values passed to getLevelColor.
        boolean isAllSafe = initCount[0] == 0 && initCount[1] == 0;
        if (isAllSafe) {
            headlineView.setText(R.string.a3i);
            currentColor = SecurityUtils.getLevelColor(0, this);
        } else {
            headlineView.setText(R.string.a30);
            currentColor = SecurityUtils.getLevelColor(20, this);
        }
        // Applied directly, without animation, so currentColor holds the starting point for any
        // later animateColor.
        applyBackgroundColor(currentColor);

        issueList.setLayoutManager(new LinearLayoutManager(this));
        issueList.setHasFixedSize(true);
        issueList.setAdapter(issueAdapter);
        // fadeOverlays later reads this decoration's top and bottom spacing as the bounds of its
        // animation and rewrites them each frame.
        itemDecoration = new SpacingItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.pd),
                getResources().getDimensionPixelSize(R.dimen.pe), false);
        issueList.addItemDecoration(itemDecoration);
        // The flag is stored once the shimmer starts, so the five-repeat shimmer runs only while
        // the flag is still unset.
        if (!SecurityProvider.hasShownResolveButtonFlash(this)) {
            resolveButton.setRepeatCount(5);
            resolveButton.startShimmer();
            SecurityProvider.setResolveButtonFlashShown(this, true);
        }
        resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the header icon out once resolving starts; the same guard in onItemRemoved
                // keeps it from fading twice.
                if (headerIcon.getVisibility() == View.VISIBLE) {
                    ValueAnimator animator = ObjectAnimator.ofFloat(headerIcon, "alpha", 1.0f, 0.0f);
                    animator.setDuration(FADE_DURATION_MS);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            headerIcon.setVisibility(View.INVISIBLE);
                        }
                    });
                    animator.start();
                }
                // Starts the adapter's resolving pass, records the time, then disables the button,
                // which puts the screen into its locked state.
                issueAdapter.startScan();
                SecurityProvider.setLastResolveTime(ScanResultActivity.this, System.currentTimeMillis());
                resolveButton.setText(R.string.yw);
                resolveButton.setClickable(false);
                // The antivirus-resolved flag is set only for TYPE_ANTIVIRUS, not for file scans
                // or the -1 fallback.
                if (virusType == TYPE_ANTIVIRUS) {
                    SecurityProvider.setAntivirusResolvedAll(MainApplication.getAppContext(), true);
                }
                EventLogger.logEvent("Security_PageIssuesDetail_BtnResolveAll_Clicked");
            }
        });
        // 处理中禁止触摸列表
        issueList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch while resolving, so the list cannot be
                // scrolled or tapped until the button is clickable again.
                return !resolveButton.isClickable();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // With range 200 and offset -60, alpha is (140/200 - 0.4) / 0.6 = 0.5 and scale is
                // 140/200 = 0.7; at offset -120 alpha reaches 0.
                final float range = appBarLayout.getTotalScrollRange();
                float appBarAlpha = ((range + verticalOffset) / range - ALPHA_FACTOR) / (1.0f - ALPHA_FACTOR);
                // Written as a negated test so NaN, as when range is 0, is also clamped to 0 along
                // with negative values.
                if (!(appBarAlpha >= 0.0f)) {
                    appBarAlpha = 0.0f;
                }
                final float appbarScaleFactor = (verticalOffset + range) / range;
                headerIcon.setAlpha(appBarAlpha);
                headerIcon.setScaleX(appbarScaleFactor);
                headerIcon.setScaleY(appbarScaleFactor);
                // With the default center pivot, shrinking moves the left and top edges inward by
                // size*(1-scale)/2; translating back by that amount keeps each view anchored at
                // its top-left.
                headerIcon.setTranslationX(-headerIcon.getWidth() * (1 - appbarScaleFactor) / 2.0f);
                headerIcon.setTranslationY(-headerIcon.getHeight() * (1 - appbarScaleFactor) / 2.0f);
                // Headline and caption move up by half of this, and the summary moves by all of it
                // plus its own half-height anchor shift, so the rows stay stacked while shrinking.
                float translationY = -headlineView.getHeight() * (1 - appbarScaleFactor);
                headlineView.setAlpha(appBarAlpha);
                headlineView.setScaleX(appbarScaleFactor);
                headlineView.setScaleY(appbarScaleFactor);
                headlineView.setTranslationX(-headlineView.getWidth() * (1 - appbarScaleFactor) / 2.0f);
                headlineView.setTranslationY(translationY / 2.0f);
                captionView.setAlpha(appBarAlpha);
                captionView.setScaleX(appbarScaleFactor);
                captionView.setScaleY(appbarScaleFactor);
                captionView.setTranslationX(-captionView.getWidth() * (1 - appbarScaleFactor) / 2.0f);
                captionView.setTranslationY(translationY / 2.0f);
                summaryLayout.setAlpha(appBarAlpha);
                summaryLayout.setScaleX(appbarScaleFactor);
                summaryLayout.setScaleY(appbarScaleFactor);
                summaryLayout.setTranslationX(-summaryLayout.getWidth() * (1 - appbarScaleFactor) / 2.0f);
                summaryLayout.setTranslationY(-summaryLayout.getHeight() * (1 - appbarScaleFactor) / 2.0f + translationY);
                // Elevation exists from API 21; the toolbar gets 4 dp of shadow only when the bar
                // is fully collapsed and none otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dipToPx(4));
                    } else {
                        toolbar.setElevation(0.0f);
                    }
                }
            }
        });

        // With no danger cards there is nothing to resolve, so the summary and exit run at once;
        // otherwise the header resize and overlay fade start after 300 ms.
        if (securityIssues.isEmpty()) {
            playSummaryAnimation();
        } else {
            appBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateAppBarHeight();
                    fadeOverlays();
                }
            }, INITIAL_DELAY_MS);
        }

        // The -1 fallback is reported with the Antivirus entrance value.
        if (virusType == TYPE_SCAN_FILES) {
            EventLogger.logEventWithParams("Security_PageIssuesDetail_Viewed", "Entrance", "Scan Files");
        } else {
            EventLogger.logEventWithParams("Security_PageIssuesDetail_Viewed", "Entrance", "Antivirus");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.d(LOG_TAG, "ScanResultActivity_onSaveInstanceState()");
        // A disabled button means resolving was in progress; only then is the action saved, so
        // restoring a finished or idle screen does nothing extra.
        if (outState != null) {
            if (!resolveButton.isClickable()) {
                outState.putInt(EXTRA_LAST_ACTION_TYPE_KEY, ACTION_RESOLVED_ALL);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has rebuilt issueAdapter, so restarting the scan here reuses the
        // freshly loaded cards and puts the button back into its locked state.
        super.onRestoreInstanceState(savedInstanceState);
        Logger2.d(LOG_TAG, "ScanResultActivity_onRestoreInstanceState()");
        if (savedInstanceState != null) {
            int lastActionType = savedInstanceState.getInt(EXTRA_LAST_ACTION_TYPE_KEY, ACTION_NONE);
            switch (lastActionType) {
                case ACTION_RESOLVED_ALL:
                    issueAdapter.startScan();
                    resolveButton.setText(R.string.yw);
                    resolveButton.setClickable(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.d(LOG_TAG, "ScanResultActivity_onResume()");
        // The adapter receives the activity's resume, pause and destroy events to manage its own
        // work.
        issueAdapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        issueAdapter.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.l, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is ignored while resolving but still reported as handled, so the screen
                // cannot be left mid-pass.
                if (resolveButton.isClickable()) {
                    finish();
                }
                break;
            case R.id.at1:
                // The settings item opens SecuritySettingsActivity in any state, including while
                // resolving.
                Intent intent = new Intent(this, SecuritySettingsActivity.class);
                startActivity(intent);
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; it finishes the activity only when the button is clickable and
        // otherwise does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resolveButton.isClickable()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The adapter is torn down and pending handler runnables, such as the summary delay, are
        // removed before the base class destroys the activity.
        issueAdapter.onDestroy();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        Logger2.d(LOG_TAG, "ScanResultActivity_onDestroy()");
    }

    private void playSummaryAnimation() {
        // Recolors to the safe color without touching the headline text, since the headline is
        // about to be hidden.
        animateColor(true, false);
        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                headlineView.setVisibility(View.INVISIBLE);
                captionView.setVisibility(View.VISIBLE);
                // Animations start from the views' current translations, which onOffsetChanged may
                // already have shifted, so the slide is relative to where the views sit.
                float horizontalTitleTrans = headlineView.getTranslationX();
                float horizontalContentTrans = captionView.getTranslationX();
                ObjectAnimator titleTransAnimator = ObjectAnimator.ofFloat(headlineView, "translationX",
                        horizontalTitleTrans, horizontalTitleTrans - SLIDE_DISTANCE_PX);
                ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(headlineView, "alpha",
                        headlineView.getAlpha(), 0.0f);
                ObjectAnimator contentAlphaAnimator = ObjectAnimator.ofFloat(captionView, "translationX",
                        horizontalContentTrans + SLIDE_OFFSET_PX, horizontalContentTrans);
                // The caption fades in to the alpha it already had, so a partly collapsed header
                // keeps its reduced alpha instead of jumping to 1.
                ObjectAnimator contentTransAnimator = ObjectAnimator.ofFloat(captionView, "alpha",
                        0.0f, captionView.getAlpha());
                AnimatorSet animatorSet = new AnimatorSet();
                // The set's duration overrides each child's, so all four animations run together
                // for 500 ms.
                animatorSet.setDuration(SET_DURATION_MS);
                animatorSet.playTogether(titleTransAnimator, titleAlphaAnimator,
                        contentAlphaAnimator, contentTransAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Skips the count increment and exit sequence when the activity is already
                        // finishing, for example after the user left during the delay.
                        if (!isFinishing()) {
                            SecurityProvider.setResultShownCount(SecurityProvider.getResultShownCount() + 1);
                            animateOutAndFinish();
                        }
                    }
                });
                animatorSet.start();
            }
        }, TRANSITION_DELAY_MS);
    }

    private void animateColor(boolean isAllSafe, boolean needAnimation) {
        // Listeners are removed before cancel so the old animator can no longer write
        // currentColor.
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
            colorAnimator = null;
        }
        final int newColor = SecurityUtils.getLevelColor(isAllSafe ? 0 : 20, this);
        // No animation runs when the target matches the current color; then neither the color nor
        // the headline text changes.
        if (currentColor != newColor) {
            Integer[] colorArray = new Integer[]{currentColor, newColor};
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) colorArray);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentColor = (int) animation.getAnimatedValue();
                    applyBackgroundColor(currentColor);
                }
            });
            colorAnimator.setDuration(SET_DURATION_MS);
            colorAnimator.start();
            // needAnimation controls the headline text only; onItemRemoved passes true, the
            // summary passes false.
            if (needAnimation) {
                if (isAllSafe) {
                    headlineView.setText(R.string.a3i);
                } else {
                    headlineView.setText(R.string.a30);
                }
            }
        }
    }

    private void applyBackgroundColor(int backgroundColor) {
        // App bar, toolbar and status bar always share one color.
        appBarLayout.setBackgroundColor(backgroundColor);
        toolbar.setBackgroundColor(backgroundColor);
        StatusBarHelper.setStatusBarColor(this, backgroundColor);
    }

    private void animateOutAndFinish() {
        // With a 56 px toolbar at translation 0 and a 24 px status bar, contentHeight is 80; a 300
        // px image gives imageOffset 244, so it slides from 324 up to 80.
        float contentHeight = toolbar.getTranslationY() + toolbar.getHeight()
                + StatusBarHelper.getStatusBarHeight(this);
        int imageOffset = bottomImage.getHeight() - toolbar.getHeight();
        bottomImage.setTranslationY(imageOffset + contentHeight);
        bottomImage.setVisibility(View.VISIBLE);
        ObjectAnimator contentTransAnimator = ObjectAnimator.ofFloat(resolveButton, "alpha", 1.0f, 0.0f);
        contentTransAnimator.setDuration(FADE_DURATION_MS / 2);
        contentTransAnimator.start();
        ObjectAnimator imageTransAnimator = ObjectAnimator.ofFloat(bottomImage, "translationY", imageOffset + contentHeight, contentHeight);
        imageTransAnimator.setDuration(FADE_DURATION_MS);
        imageTransAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog is shown before finish, and the same animation resource is used for
                // both enter and exit.
                SecurityUtils.showSecurityDialog(virusType, ScanResultActivity.this);
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        imageTransAnimator.start();
    }

    private void animateAppBarHeight() {
        // The layout params are changed in place each frame; requestLayout makes the new height
        // take effect.
        final ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        // Animates from the measured height to the pb dimension, so it depends on the layout
        // having been measured by the time INITIAL_DELAY_MS elapses.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(appBarLayout.getHeight(), getResources()
                .getDimensionPixelSize(R.dimen.pb));
        heightAnimator.setDuration(GRADIENT_DURATION_MS - START_DELAY_MS);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (int) animation.getAnimatedValue();
                appBarLayout.requestLayout();
            }
        });
        heightAnimator.start();
    }

    private void fadeOverlays() {
        // Spacing is read once at the start; the listener derives every frame from these two
        // numbers, not from the values it keeps rewriting.
        final int topSpacing = itemDecoration.getTopSpacing();
        final int bottomSpacing = itemDecoration.getBottomSpacing();
        ValueAnimator overlayAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        overlayAnimator.setDuration(GRADIENT_DURATION_MS);
        overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With top 40 and bottom 10 the difference is 30: at value 1 top becomes 10*30+10
                // = 310 and bottom 40; at value 0 both end at 10, while the overlays go from alpha
                // 0 to 1.
                float percent = topSpacing - bottomSpacing;
                int deltaHeight = (int) (percent * (float) animation.getAnimatedValue());
                itemDecoration.setTopSpacing(10 * deltaHeight + bottomSpacing);
                itemDecoration.setBottomSpacing(deltaHeight + bottomSpacing);
                issueList.invalidateItemDecorations();
                topOverlay.setAlpha(1 - (float) animation.getAnimatedValue());
                bottomOverlay.setAlpha(1 - (float) animation.getAnimatedValue());
            }
        });
        overlayAnimator.setStartDelay(START_DELAY_MS);
        overlayAnimator.start();
    }
}
