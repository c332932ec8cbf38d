/*
 * Runs the launch screen. On a first entry it plays a circular scan animation while a chain of
 * checks counts security risks, then shows a result panel whose start button applies the chosen
 * settings and opens the main page; on later entries it forwards to MainPageActivity at once.
 * onCreate reads a stored first-entry flag and, when the remote animation switch is on, wires the
 * views, starts the animation and the check chain, and styles the agreement links. The fields
 * risks and suggestionCount are shared: the check steps raise risks, the animation listener sets
 * suggestionCount, and both feed the tip text, the result panel and the extras sent on. The checks
 * run one after another through the main-thread handler, and checkIsOver opens ScanResultActivity
 * only once the last check has set isOtherIssueScanOver.
 */
package com.bridazo.test.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.main.splash.SecurityCircleView;
import com.bridazo.test.main.splash.SplashFlashButton;
import com.bridazo.test.view.RiskTipView;
import com.bridazo.test.view.SafeTipView;
import com.velvovex.security.apps.antivirus.BaseActivity;
import com.velvovex.security.apps.antivirus.Analytics;
import com.velvovex.security.apps.antivirus.AnalyticsFacade;
import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.AppSettings;
import com.velvovex.security.apps.antivirus.BlockedNumberStore;
import com.velvovex.security.apps.antivirus.BrowsingHistoryCounter;
import com.velvovex.security.apps.antivirus.SecurityUtils;
import com.velvovex.security.apps.antivirus.DangerItem;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.LanguageProvider;
import com.velvovex.security.apps.antivirus.PreferenceStore;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.RemoteConfig;
import com.velvovex.security.apps.antivirus.ScanFeatureChecker;
import com.velvovex.security.apps.antivirus.ScanResultActivity;
import com.velvovex.security.apps.antivirus.ScanResultManager;
import com.velvovex.security.apps.antivirus.ScanServiceLauncher;
import com.velvovex.security.apps.antivirus.ScanSettings;
import com.velvovex.security.apps.antivirus.WebPageActivity;
import com.velvovex.security.apps.antivirus.WebPageSecondActivity;
import com.velvovex.security.apps.antivirus.WifiSpeedMonitorPrefs;

import java.lang.ref.WeakReference;

public class EnterAppActivity extends BaseActivity {

    /**
     * The first-entry flag reads as true when absent and is cleared only by the start button; the
     * shortcut flag limits addShortcut to a single broadcast.
     */
    private static final String PREF_KEY_IS_FIRST_ENTER = "PREF_KEY_IS_FIRST_ENTER";
    private static final String PREF_KEY_SHORT_CUT_CREATED = "PREF_KEY_SHORT_CUT_CREATED";
    private static final String PREF_FILE_ENTER_ACTIVITY = "optimizer_enter_app";
    /**
     * The only message code AnimationHandler acts on; each time it arrives, the circle and button
     * animations restart.
     */
    private static final int MESSAGE_FAKE_SECURITY_SCAN = 1;
    /**
     * Delay in milliseconds, used both before an animation restart and between check steps, so the
     * four steps take at least 4 × 70 = 280 ms plus the history lookup.
     */
    private static final int PROGRESS_ANIMATION_DURATION = 70;
    /**
     * Created only on the StartScan path of startSecurityScanAnimation, so it stays null
     * otherwise; onPause checks for that.
     */
    private AnimationHandler animationHandler;
    /**
     * Bound to the main thread, where the activity is created; every check step and the
     * result-panel reveal are posted here, so the shared counters change only on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by the animation's progress callback, while risks grows by one for each check that finds
     * a problem; their sum goes to MainPageActivity.
     */
    private int suggestionCount;
    private int risks;
    private boolean isFirstEntry;
    /**
     * Set only by the last check step; it stays false if onPause clears the handler before the
     * chain ends.
     */
    private boolean isOtherIssueScanOver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm);
        suggestionCount = 0;
        risks = 0;
        TextView textView = (TextView) findViewById(R.id.ut);
        // Languages other than English get bold sans-serif on the percentage label.
        if (!"en".equals(LanguageProvider.getLanguage())) {
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        PreferenceStore preferenceStore = PreferenceStore.create(this, PREF_FILE_ENTER_ACTIVITY);
       // An absent flag reads as true, so a fresh install takes the splash path.
       isFirstEntry=preferenceStore.getBoolean(PREF_KEY_IS_FIRST_ENTER,true);
        if(isFirstEntry) {
            Analytics.logEvent("Splash_Viewed");
            // The remote switch defaults to false; when it is off, no splash view is set up,
            // onResume forwards to MainPageActivity, and the first-entry flag stays set.
            boolean animationSwitch = RemoteConfig.getBoolean(false, "Application", "Splash", "AnimationSwitch");
            if (animationSwitch) {
                initSplashViews();
                startSecurityScanAnimation();
                scanOtherIssues();
                updatePrivacy();
            }
        }else {
            // Hides the result panel; onResume leaves for MainPageActivity straight away.
            findViewById(R.id.v0).setVisibility(View.GONE);

        }
    }

    /**
     * Wires the start button, whose listener is the only code that clears the first-entry flag and
     * leaves after the result panel is shown.
     */
    private void initSplashViews() {
        ((Button) findViewById(R.id.v5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Splash_BtnClicked");
                String userLevel = RemoteConfig.getString("not_configured", "UserLevel");
                // Settings apply only for user level "8" while their container v7 is visible; each
                // one is switched on only if its box is checked and onAnimationFinished left its
                // row visible.
                if (TextUtils.equals(userLevel, "8")) {
                    if (findViewById(R.id.v7).getVisibility() == View.VISIBLE) {
                        CheckBox checkBoxWifi = (CheckBox) findViewById(R.id.v9);
                        if (checkBoxWifi.isChecked() && findViewById(R.id.v8).getVisibility() == View.VISIBLE) {
                            WifiSpeedMonitorPrefs.setMonitorOpen(true, "Splash");
                        }
                        CheckBox checkBoxSchedule = (CheckBox) findViewById(R.id.va);
                        if (checkBoxSchedule.isChecked() && findViewById(R.id.v_).getVisibility() == View.VISIBLE) {
                            ScanSettings.setScheduleScan(1);
                        }
                        CheckBox checkBoxAutoBooster = (CheckBox) findViewById(R.id.vc);
                        if (checkBoxAutoBooster.isChecked() && findViewById(R.id.vb).getVisibility() == View.VISIBLE) {
                            AppSettings.setAutoBoosterSwitch(EnterAppActivity.this, true);
                        }
                        // Logs the Wi-Fi and schedule checkbox states only; the auto booster box
                        // is not logged.
                        AnalyticsFacade.logEventWithParams("NewSplash_Checkbox_Clicked", "wifiSpeedMonitor", String.valueOf(checkBoxWifi.isChecked()), "scheduleScan", String.valueOf(checkBoxSchedule.isChecked()));
                    }
                }
                // Cleared before leaving, so the next launch takes the non-first-entry path in
                // onResume and goes straight to MainPageActivity.
                PreferenceStore.create(EnterAppActivity.this, PREF_FILE_ENTER_ACTIVITY).putBoolean(PREF_KEY_IS_FIRST_ENTER, false);
                Intent intent = new Intent(EnterAppActivity.this, MainPageActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true);
                // Builds a string by concatenation, so 3 suggestions and 2 risks log "32", not 5.
                Log.d("security", "" + suggestionCount + risks);
                // The issue total is a sum, so 3 suggestions plus 2 risks send 5.
                intent.putExtra("EXTRA_ISSUE_COUNT_BY_ENTER_ACTIVITY", suggestionCount + risks);
                startActivity(intent);
                // ScanResultActivity is started here only if every scan step has finished;
                // otherwise only MainPageActivity opens.
                checkIsOver();
                finish();
                // Read again, with default true, only to tag the click event; it does not change
                // the flow.
                boolean animationSwitch = RemoteConfig.getBoolean(true, "Application", "Modules", "StartScan");
                AnalyticsFacade.logEventWithParams("Splash_Start_Clicked", "user_level", RemoteConfig.getString("not_configured", "UserLevel"),
                        "animation", String.valueOf(animationSwitch));
                // Only logs whether the call-assistant permissions are held; it requests nothing.
                accessCallAssistantPermission();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but addShortcut broadcasts only while its stored flag is unset.
        addShortcut();
        ScanServiceLauncher.launch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstEntry comes from onCreate, so returning users leave here with the custom
        // transition and the started-from extra.
        if (!isFirstEntry) {
            Intent intent = new Intent(this, MainPageActivity.class);
            intent.putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true);
            startActivity(intent);
            overridePendingTransition(R.anim.a6, R.anim.y);
            finish();
        } else {
            // Same remote switch and default as in onCreate, so a first entry that skipped the
            // splash setup leaves here, with no extra and no custom transition.
            boolean animationSwitch = RemoteConfig.getBoolean(false, "Application", "Splash", "AnimationSwitch");
            if (!animationSwitch) {
                startActivity(new Intent(this, MainPageActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending check steps, the delayed result reveal and any queued animation restart. A
        // pause before the chain ends leaves isOtherIssueScanOver false, so the start button then
        // opens only MainPageActivity.
        handler.removeCallbacksAndMessages(null);
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getCurrentTheme() {
        return R.style.fn;
    }

    private void startSecurityScanAnimation() {
        // StartScan defaults to true; when it is off, the result panel is shown directly and the
        // settings container is hidden.
        if ((RemoteConfig.getBoolean(true, "Application", "Modules", "StartScan"))) {
            AnalyticsFacade.logEvent("NewSplash_Page_Viewed");
            final SplashFlashButton splashFlashButton = (SplashFlashButton) findViewById(R.id.uw);
            final TextView percentageTextView = (TextView) findViewById(R.id.ut);
            final TextView tipTextView = (TextView) findViewById(R.id.uu);

            final SafeTipView safeTipView = (SafeTipView) findViewById(R.id.uz);
            final RiskTipView riskTipView = (RiskTipView) findViewById(R.id.uy);
            final SecurityCircleView securityCircleView = (SecurityCircleView) findViewById(R.id.us);
            final TextView flashTitleTextView = (TextView) findViewById(R.id.ux);
            animationHandler = new AnimationHandler(securityCircleView, splashFlashButton);
            securityCircleView.setSecurityCircleViewListener(new SecurityCircleView.SecurityCircleListener() {
                // Highest progress handled so far. It starts below zero so that 0 is processed;
                // repeated or lower values are ignored, and since it is never reset, the 50 and 75
                // steps fire at most once.
                int lastProgress = -1;

                @Override
                public void onSized() {
                    // Keeps at most one restart message queued, so repeated size callbacks do not
                    // stack restarts; the restart runs 70 ms later.
                    if (animationHandler.hasMessages(MESSAGE_FAKE_SECURITY_SCAN))
                        animationHandler.removeMessages(MESSAGE_FAKE_SECURITY_SCAN);
                    animationHandler.sendEmptyMessageDelayed(MESSAGE_FAKE_SECURITY_SCAN, PROGRESS_ANIMATION_DURATION);
                }

                @Override
                public void onLoopFinished(int loopNum) {
                    // Odd loops show the safe tip and even loops the risk tip, so loop 1 is safe
                    // and loop 2 is risk; each tip hides itself when its animation ends.
                    if (loopNum % 2 == 1) {
                        riskTipView.setVisibility(View.INVISIBLE);
                        safeTipView.setVisibility(View.VISIBLE);
                        safeTipView.startAnimation(new Runnable() {
                            @Override
                            public void run() {
                                safeTipView.setVisibility(View.INVISIBLE);
                                safeTipView.resetProgress();
                            }
                        });
                    } else {
                        safeTipView.setVisibility(View.INVISIBLE);
                        riskTipView.setVisibility(View.VISIBLE);
                        riskTipView.startPulseAnimation(new Runnable() {
                            @Override
                            public void run() {
                                riskTipView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    // The format string takes risks and then suggestionCount, and the result is
                    // parsed as HTML.
                    tipTextView.setText(Html.fromHtml(getString(R.string.a8l, risks, suggestionCount)));
                    flashTitleTextView.setText(getFlashTitle(loopNum));
                }

                @Override
                public void onProgress(int progress) {
                    if (progress > lastProgress) {
                        lastProgress = progress;
                        // At 50% one suggestion is added, but at 75% the count is replaced by the
                        // number of type-3 items from ScanResultManager. For example, 1 after 50%
                        // becomes 4 if four items have type 3.
                        if (progress == 50) {
                            suggestionCount = suggestionCount + 1;
                            tipTextView.setText(Html.fromHtml(getString(R.string.a8l, risks, suggestionCount)));
                        }
                        if (progress == 75) {
                            int pendingSuggestionCount = 0;
                            for (DangerItem suggestion : ScanResultManager.getInstance().getSecurityIssues(true)) {
                                if (suggestion.getType() == 3) {
                                    pendingSuggestionCount++;
                                }
                            }
                            suggestionCount = pendingSuggestionCount;
                        }
                        percentageTextView.setText(String.valueOf(progress) + "%");
                    }
                }

                @Override
                public void onAnimationFinished() {
                    // Set to 100% explicitly because onProgress shows only the values it receives.
                    percentageTextView.setText("100%");
                    String userLevel = RemoteConfig.getString("not_configured", "UserLevel");
                    // Users not at level "8" get the whole settings container hidden. For level
                    // "8", single rows are hidden when the feature is unsupported or its remote
                    // switch is off (Wi-Fi defaults to off, auto booster to on), and these
                    // visibilities decide which checked boxes the start button applies.
                    if (!TextUtils.equals(userLevel, "8")) {
                        findViewById(R.id.v7).setVisibility(View.INVISIBLE);
                    } else {
                        if (!ScanFeatureChecker.isScheduleScanSupported()) {
                            findViewById(R.id.v_).setVisibility(View.INVISIBLE);
                        }
                        boolean wifiSpeedMonitor = RemoteConfig.getBoolean(false, "Application", "Modules", "WiFiSpeedMonitor", "SetSwitch");
                        if (!wifiSpeedMonitor) {
                            findViewById(R.id.v8).setVisibility(View.INVISIBLE);
                        }
                        boolean autoBooster = RemoteConfig.getBoolean(true, "Application", "Modules", "AutoBooster", "SetSwitch");
                        if (!autoBooster) {
                            findViewById(R.id.vb).setVisibility(View.INVISIBLE);
                        }
                    }
                    showScanResult();
                }
            });
            // The close control stops both animations and finishes without clearing the
            // first-entry flag, so the next launch shows the splash again.
            findViewById(R.id.e9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    securityCircleView.stop();
                    splashFlashButton.stopFlash();
                    finish();
                }
            });
        } else {
            showScanResult();
            final View v = findViewById(R.id.v7);
            v.setVisibility(View.INVISIBLE);
        }
    }

    @StringRes
    private int getFlashTitle(int loopNum) {
        // Loops 2 to 6 pick specific titles, with 5 and 6 sharing one; loop 1, 0 or anything above
        // 6 keeps the default.
        int titleId = R.string.a98;
        switch (loopNum) {
            case 2:
                titleId = R.string.a90;
                break;
            case 3:
                titleId = R.string.a91;
                break;
            case 4:
                titleId = R.string.a97;
                break;
            case 5:
            case 6:
                titleId = R.string.a99;
                break;
        }
        return titleId;
    }

    private void showScanResult() {
        // After 460 ms, unless the activity is finishing, swaps the scanning area ur for the
        // result panel v0 and fills in the counts current at that moment. It also shrinks v1 to
        // 85% and fades in the footer over 200 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    findViewById(R.id.ur).setVisibility(View.INVISIBLE);
                    findViewById(R.id.v0).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.v3)).setText(Html.fromHtml(getString(R.string.a8l, risks, suggestionCount)));
                    findViewById(R.id.v1)
                            .animate()
                            .scaleX(0.85f)
                            .scaleY(0.85f)
                            .setDuration(200L)
                            .start();
                    LinearLayout footer = (LinearLayout) findViewById(R.id.v4);
                    footer.setAlpha(0f);
                    footer.animate().alpha(1f).setDuration(200L).start();
                }
            }
        }, 460L);
    }

    private void addShortcut() {
        // The flag is stored before the broadcast is sent, so this runs once even if the launcher
        // ignores the request.
        if (!PreferenceStore.create(this, PREF_FILE_ENTER_ACTIVITY).getBoolean(PREF_KEY_SHORT_CUT_CREATED, false)) {
            // Launcher install broadcast; "duplicate" set to false asks for no second copy, and
            // the shortcut opens this activity as a MAIN/LAUNCHER entry.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(com.cloudtech.ads.R.string.app_name));
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(this, EnterAppActivity.class);
            intent.addCategory("android.intent.category.LAUNCHER");
            shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent);
            PreferenceStore.create(this, PREF_FILE_ENTER_ACTIVITY).putBoolean(PREF_KEY_SHORT_CUT_CREATED, true);
            sendBroadcast(shortcut);
        }
    }

    private void accessCallAssistantPermission() {
        // Logs Allow or NotAllow, and only when the call assistant is enabled.
        boolean callAssEnable = BlockedNumberStore.isCallAssistantEnabled();
        if (callAssEnable) {
            boolean callStatePermission = BlockedNumberStore.hasAllPermissions();
            if (callStatePermission) {
                Analytics.logEvent("CallAss_IfAccess_Received", "AccessType", "Allow");
            } else {
                Analytics.logEvent("CallAss_IfAccess_Received", "AccessType", "NotAllow");
            }
        }
    }

    private void updatePrivacy() {
        String agreementText = getResources().getString(R.string.a2v);
        SpannableString ss = new SpannableString(agreementText);
        // A missing label makes indexOf return -1, which is mapped to 0, so the span starts at the
        // text's beginning with the label's length; a 14-character label that is not found is
        // styled over characters 0 to 14.
        int privacyStart = agreementText.indexOf(getResources().getString(R.string.t2));
        privacyStart = privacyStart == -1 ? 0 : privacyStart;
        int privacyEnd = privacyStart + getResources().getString(R.string.t2).length();
        ss.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each label gets an underline, a click handler and a colour over the same range; privacy
        // opens WebPageActivity and terms opens WebPageSecondActivity.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(EnterAppActivity.this, WebPageActivity.class));
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xB3FFFFFF), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int termsStart = agreementText.indexOf(getResources().getString(R.string.a4l));
        termsStart = termsStart == -1 ? 0 : termsStart;
        int termsEnd = termsStart + getResources().getString(R.string.a4l).length();
        ss.setSpan(new UnderlineSpan(), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(EnterAppActivity.this, WebPageSecondActivity.class));
            }
        }, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xB3FFFFFF), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) findViewById(R.id.v6);
        tv.setText(ss);
        // Without LinkMovementMethod, the ClickableSpans would receive no taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Restarts the circle and button animations each time the fake scan message arrives.
    @SuppressLint("HandlerLeak")
    static class AnimationHandler extends Handler {
        /**
         * Weak references let the views be collected once the activity is gone; a message then
         * does nothing for a view that has been cleared.
         */
        private WeakReference<SecurityCircleView> circleRef;
        private WeakReference<SplashFlashButton> buttonRef;

        AnimationHandler(SecurityCircleView securityCircleView, SplashFlashButton splashFlashButton) {
            super();
            circleRef = new WeakReference<>(securityCircleView);
            buttonRef = new WeakReference<>(splashFlashButton);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stopping before starting makes each restart begin the animation from the start.
            switch (msg.what) {
                case MESSAGE_FAKE_SECURITY_SCAN:
                    SecurityCircleView securityCircleView = circleRef.get();
                    if (securityCircleView != null) {
                        securityCircleView.stop();
                        securityCircleView.start();
                    }
                    SplashFlashButton button = buttonRef.get();
                    if (button != null) {
                        button.stopFlash();
                        button.startFlash();
                    }
                    break;
            }
        }
    }

    // Runs the issue checks one after another and marks the scan as over after the last one.
    private void scanOtherIssues() {
        // Order is real-time protection, browsing history, clipboard, then app lock; each step
        // calls the next one after its delay.
        scanRealTimeProtection(new Runnable() {
            @Override
            public void run() {
                scanBrowsingHistory(new Runnable() {
                    @Override
                    public void run() {
                        scanClipBoard(new Runnable() {
                            @Override
                            public void run() {
                        scanAppLock(new Runnable() {
                            @Override
                            public void run() {
                                isOtherIssueScanOver = true;
                            }
                        });
                            }
                        });
                    }
                });
            }
        });
    }

    private void checkIsOver() {
        // When the chain has not finished, nothing happens and no retry is scheduled; otherwise it
        // stores the final counts, marks a scan time and opens the result screen.
        if (isOtherIssueScanOver) {
            BrowsingHistoryCounter.setRiskIssuesCount(com.velvovex.security.apps.antivirus.AppContext.getAppContext(), risks);
            BrowsingHistoryCounter.setSuggestionIssuesCount(AppContext.getAppContext(), suggestionCount);
            SecurityUtils.markScanned(System.currentTimeMillis());
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
            // The first-scan extra is the negation of hasEverScanned, read after markScanned
            // above.
            intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN",
                    !BrowsingHistoryCounter.hasEverScanned(AppContext.getAppContext()));
            startActivity(intent);
        }
    }

    private void scanRealTimeProtection(final Runnable onDone) {
        // A risk is counted only when protection is off and the issue may be shown; each counted
        // risk is stored and the scan time marked at once.
        boolean isRealTimeProtectionOn = BrowsingHistoryCounter.isRealTimeProtectionOn(this)
                || !SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
        if (!isRealTimeProtectionOn) {
            risks++;
            BrowsingHistoryCounter.setRiskIssuesCount(com.velvovex.security.apps.antivirus.AppContext.getAppContext(), risks);
            SecurityUtils.markScanned(System.currentTimeMillis());
        }
        // The next step runs after 70 ms whether or not a risk was counted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        }, PROGRESS_ANIMATION_DURATION);
    }

    private void scanBrowsingHistory(final Runnable onDone) {
        // The history count is read on a worker thread and stays 0 when the issue is hidden; the
        // result returns through handler.post, so risks changes only on the main thread.
        new Thread(new Runnable() {
            private int historyCount;
            @Override
            public void run() {
                if (SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                    historyCount = SecurityUtils.getChromeHistoryCount();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BrowsingHistoryCounter.setBrowserHistoryCount(com.velvovex.security.apps.antivirus.AppContext.getAppContext(), historyCount);
                        // Any non-zero history counts as exactly one risk, so 37 entries add 1.
                        if (historyCount > 0) {
                            risks++;
                            BrowsingHistoryCounter.setRiskIssuesCount(com.velvovex.security.apps.antivirus.AppContext.getAppContext(), risks);
                            SecurityUtils.markScanned(System.currentTimeMillis());
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (historyCount > 0) {
                                    Log.d("security",""+historyCount);
                                }
                                if (onDone != null) {
                                    onDone.run();
                                }
                            }
                        }, PROGRESS_ANIMATION_DURATION);
                    }
                });
            }
        }).start();
    }

    private void scanClipBoard(final Runnable onDone) {
        // A risk is counted only when hasClipboardRisk returns false and the clipboard issue may
        // be shown.
        boolean isClipboardOn = SecurityUtils.hasClipboardRisk()
                || !SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_CLIPBOARD");
        if (!isClipboardOn) {
            risks++;
            BrowsingHistoryCounter.setRiskIssuesCount(com.velvovex.security.apps.antivirus.AppContext.getAppContext(), risks);
            SecurityUtils.markScanned(System.currentTimeMillis());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        }, PROGRESS_ANIMATION_DURATION);
    }

    private void scanAppLock(final Runnable onDone) {
        // One risk is added when needsAppLockAlert returns true; after the delay, the last step
        // sets isOtherIssueScanOver.
        boolean isAppLockOn = !SecurityUtils.needsAppLockAlert();
        if (!isAppLockOn) {
            risks++;
            Log.d("security",""+risks);
            BrowsingHistoryCounter.setRiskIssuesCount(com.velvovex.security.apps.antivirus.AppContext.getAppContext(), risks);
            SecurityUtils.markScanned(System.currentTimeMillis());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        }, PROGRESS_ANIMATION_DURATION);
    }
}
