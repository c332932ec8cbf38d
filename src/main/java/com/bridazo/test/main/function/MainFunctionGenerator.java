/*
 * Builds the main page's central button and a grid of up to four function shortcuts, then walks a
 * fixed chain of checks (security, CPU, junk, battery, boost) to decide which shortcut gets a red
 * badge or whether the central button starts its own presenter. The constructors read the button
 * type, inflate the matching layout and pick a ViewHelper presenter. refreshFunctionList fills the
 * grid in the activity's container, and updateState with showNextFunction runs the chain. stateKey
 * carries the step chosen by the last pass, so the next pass resumes there, and clearPendingState
 * empties it. The view's context is cast to MainPageActivity throughout, so it must be created in
 * that activity.
 */
package com.bridazo.test.main.function;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.RedDotView;
import com.velvovex.security.apps.antivirus.CleanFlashViewHelper;
import com.velvovex.security.apps.antivirus.CleanIvyPresenter;
import com.velvovex.security.apps.antivirus.CrossPromotionHelper;
import com.velvovex.security.apps.antivirus.FileSizeText;
import com.velvovex.security.apps.antivirus.FunctionItem;
import com.velvovex.security.apps.antivirus.FunctionItemRegistry;
import com.velvovex.security.apps.antivirus.FunctionStateHelper;
import com.velvovex.security.apps.antivirus.IconStyle;
import com.velvovex.security.apps.antivirus.JunkCollection;
import com.velvovex.security.apps.antivirus.JunkSweeper;
import com.velvovex.security.apps.antivirus.LayoutRes;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.MainPageEvents;
import com.velvovex.security.apps.antivirus.MainSecurityIvyPresenter;
import com.velvovex.security.apps.antivirus.NonNull;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ScanServiceBase;
import com.velvovex.security.apps.antivirus.SecurityFlashPresenter;
import com.velvovex.security.apps.antivirus.SettingsManager;
import com.velvovex.security.apps.antivirus.ShortcutLauncher;
import com.velvovex.security.apps.antivirus.BitmapUtils;

import java.util.List;

public class MainFunctionGenerator extends FrameLayout {
    /**
     * The grid has two columns and two rows, so entries past the fourth in the configured list are
     * never added.
     */
    private static final int maxItemCount=4;
    /**
     * Preferences file used here only for the first-show flag that updateState reads and then
     * writes false.
     */
    private static final String prefFileName = "PREF_FILE_MAIN_FUNCTION_GENERATOR";
    public static final String firstShowFlashKey = "PREF_KEY_IS_FIRST_SHOW_FLASH";
    /**
     * Together with memoryBoostType, the only accepted MainButton function values; any other value
     * makes construction throw.
     */
    private static final String securityType = "Security";
    private static final String memoryBoostType = "MemoryBoost";
    /**
     * 16 dp converted to pixels, applied only on the outer sides of each grid cell by the margin
     * helpers below.
     */
    private final static int itemMargin = BitmapUtils.dipToPx(16);
    /**
     * True when the central button runs the security scan, false when it runs memory boost; it
     * decides layouts, presenter, click target and which step starts the button instead of badging
     * a grid item.
     */
    private boolean securityMode;
    private ViewHelper viewHelper;
    @LayoutRes
    private int layoutId;
    /**
     * Step owning the current badge or button start: empty, or one of PREF_KEY_SECURITY,
     * PREF_KEY_CPU, PREF_KEY_JUNK, PREF_KEY_BATTERY, PREF_KEY_BOOST. A pass skips every step
     * before the stored one and rechecks from it; for example, with PREF_KEY_CPU stored, the
     * security step is passed over.
     */
    private String stateKey = "";
    /**
     * Total bytes from the latest junk scan result, read by the JunkClean badge text and its
     * count-up animation.
     */
    private long junkSize;
    /**
     * The junk scan listener of the latest updateState pass, or null before the first one. It is
     * dropped when a later pass adds its own and when the page is destroyed.
     */
    private JunkSweeper.ScanListener junkListener;
    /**
     * Implemented by the presenter chosen in setupView and returned by getViewHelper; within this
     * class, onStart is the method called, when a step decides the central button itself should
     * start rather than badge a grid item.
     */
    public interface ViewHelper {
        void onReady();

        void onFunctionSelected(String function);

        void onItemChanged(int lastShowing);

        void onStart();
    }

    public MainFunctionGenerator(@NonNull Context context) {
        super(context);
        initialize();
    }

    public MainFunctionGenerator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MainFunctionGenerator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Order matters: setupView branches on securityMode, which loadFunctionType must already have
     * set.
     */
    private void initialize() {
        loadFunctionType();
        setupView();
    }

    /**
     * An unexpected configured value throws IllegalArgumentException from the constructor, so the
     * view cannot be created at all.
     */
    private void loadFunctionType() {
        String functionType = ScanServiceBase.getStringValueOrDefault("Security", "Application", "MainPage", "MainButton", "Function");
        switch (functionType) {
            case securityType:
                securityMode = true;
                break;
            case memoryBoostType:
                securityMode = false;
                break;
            default:
                throw new IllegalArgumentException("wrong MainButton Function type, value is " + functionType);
        }
    }

    private void setupView() {
        // Throws ClassCastException unless the view is inflated with a MainPageActivity context.
        final MainPageActivity activity = (MainPageActivity) getContext();
        // Each style pairs a header layout inflated into this view with an item layout kept in
        // layoutId and a presenter; the whole view's click then opens the security scan.
        if (securityMode) {
            boolean ivyStyle = "securityIvy".equals("securityIvy");
            if (ivyStyle) {
                layoutId = R.layout.dy;
                LayoutInflater.from(getContext()).inflate(R.layout.k8, this, true);
                viewHelper = new MainSecurityIvyPresenter(activity);
            } else {
                layoutId = R.layout.ly;
                LayoutInflater.from(getContext()).inflate(R.layout.k9, this, true);
                viewHelper = new SecurityFlashPresenter(activity);
            }
            setOnClickListener(new OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       MainPageEvents.reportSecurityClicked();
                                       ShortcutLauncher.openSecurityScan(activity);
                                   }
                               }
            );
        } else {
            boolean ivyStyle = "cleanIvy".equals("securityIvy");
            LayoutInflater.from(getContext()).inflate(ivyStyle ? R.layout.k6 : R.layout.k7, this, true);
            if(!ivyStyle) {
                View imageStyle = findViewById(R.id.aje);
                View fontStyle = findViewById(R.id.ajg);
                // The non-ivy boost layout holds both an image variant and a percentage-text
                // variant; exactly one is shown, chosen by IconStyle.
                if(!IconStyle.isPercentageIcon()) {
                    imageStyle.setVisibility(VISIBLE);
                    fontStyle.setVisibility(GONE);
                } else {
                    imageStyle.setVisibility(GONE);
                    fontStyle.setVisibility(VISIBLE);
                }
                viewHelper = new CleanFlashViewHelper(activity);
            } else {
                viewHelper = new CleanIvyPresenter(activity);
            }
            setOnClickListener(new OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       MainPageEvents.reportBoostClicked();
                                       ShortcutLauncher.openMemoryBoostPage(activity);
                                   }
                               }
            );
            layoutId = R.layout.dy;
        }
    }

    /**
     * Cells are numbered row by row: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. Each
     * cell gets the full margin on its outer sides and none on inner ones; index 3 gives left 0,
     * top 0, right 16 dp, bottom 16 dp, and index 0 gives left 16 dp, top 16 dp, right 0, bottom
     * 0.
     */
    private int leftMargin(int index) {
        return index % 2 == 0 ? itemMargin : 0;
    }

    private int topMargin(int index) {
        return index < 2 ? itemMargin : 0;
    }

    private int rightMargin(int index) {
        return itemMargin - leftMargin(index);
    }

    private int bottomMargin(int index) {
        return itemMargin - topMargin(index);
    }

    /**
     * Places the cell around the anchor view R.id.ow: even indexes to its left, odd to its right,
     * indexes 0 and 1 above it, 2 and 3 below. Only indexes 0 to 3 give distinct cells.
     */
    private int horizontalRule(int index) {
        return index % 2 == 0 ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF;
    }

    private int verticalRule(int index) {
        return index >= 2 ? RelativeLayout.BELOW : RelativeLayout.ABOVE;
    }

    /**
     * 添加每一个'函数 Function' 条目到视图
     *
     * @param parentActivity 父Activity
     * @param container 父容器
     * @param function    函数名称
     * @param index      条目索引, 以0为起始
     */
    private void addFunctionItem(final MainPageActivity parentActivity, RelativeLayout container, String function, int index) {
        final FunctionItem item = FunctionItemRegistry.getItem(function);
        // Inflated without attaching, since the container adds it next with its own RelativeLayout
        // params.
        View functionItem = LayoutInflater.from(parentActivity).inflate(layoutId, this, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(leftMargin(index), topMargin(index), rightMargin(index), bottomMargin(index));
        layoutParams.addRule(horizontalRule(index), R.id.ow);
        layoutParams.addRule(verticalRule(index), R.id.ow);
        container.addView(functionItem, layoutParams);
        AppCompatImageView icon = functionItem.findViewById(R.id.a13);
        icon.setImageResource(item.getIconRes());
        TextView title = functionItem.findViewById(R.id.a14);
        title.setText(item.getTitleRes());
        // A badge can appear on this cell only when this name equals the string showRedDot is
        // later called with, such as CpuCooler or JunkClean.
        functionItem.setTag(item.getName());
        functionItem.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                item.launch(parentActivity);
                                            }
                                        }
        );
    }

    /**
     * 刷新要显示的函数列表
     */
    public void refreshFunctionList() {
        List<String> functionList = getFunctionList();

        // A null or empty list leaves the grid as it is.
        if (functionList == null || functionList.isEmpty()) {
            return;
        }
        final MainPageActivity parentActivity = (MainPageActivity) getContext();
        RelativeLayout container = parentActivity.findViewById(R.id.ov);
        int childCount = container.getChildCount();
        // A full grid holds the one non-item child plus four items, 5 in all. Items are added only
        // while the container holds just the non-item child, so repeated refreshes do not
        // duplicate items.
        if (childCount == 1) {
            // Stops at the shorter of the list and four; list order fixes the grid position.
            for (int i = 0; i < functionList.size() && i < maxItemCount; i++) {
                addFunctionItem(parentActivity, container, functionList.get(i), i);
            }
        }
    }

    /**
     * 此方法负责刷新red dot并且确定下一个状态
     */
    public void updateState() {
        // With badges disabled, the pass stops here: the activity shows its controller dialog and
        // selects the current key, which stays unchanged.
        if (!FunctionStateHelper.isRedDotEnabled()) {
            ((MainPageActivity) getContext()).showControllerDialog();
            ((MainPageActivity) getContext()).selectFunction(stateKey);
            return;
        }
        if (stateKey == null) {
            stateKey = "";
        }

        FunctionStateHelper.markRefreshed();
        hideAllRedDots();
        SettingsManager settings = SettingsManager.create(getContext(), prefFileName);
        // Defaults to true, so until the flag is written false the pass starts the central
        // presenter, stores the mode's own step as the key and returns without any badge or later
        // step.
        boolean firstShow = settings.getBoolean(firstShowFlashKey, true);
        // 首次显示
        if (firstShow) {
            viewHelper.onStart();
            if (securityMode) {
                stateKey = "PREF_KEY_SECURITY";
            } else {
                stateKey = "PREF_KEY_BOOST";
            }
            SettingsManager.create(getContext(), prefFileName).putBoolean(firstShowFlashKey, false);
            return;
        }

        // The dialog appears when FunctionStateHelper reports a change for this mode and key; the
        // pass continues either way.
        if (!FunctionStateHelper.isStateUnchanged(securityMode, stateKey)) {
            ((MainPageActivity) getContext()).showControllerDialog();
        }
        //security
        if (stateKey.equals("PREF_KEY_SECURITY") && FunctionStateHelper.isSecurityResolved()) {
            stateKey = "";
        }

        //显示安全级别内容
        if (stateKey.isEmpty() || stateKey.equals("PREF_KEY_SECURITY")) {
            // In security mode this step always qualifies; in boost mode, only when the
            // cross-promotion scan topic is scan. Security mode starts the central button here,
            // boost mode badges the Security cell.
            boolean appFlash = securityMode || CrossPromotionHelper.getScanTopic().equals("scan");
            if (appFlash && FunctionStateHelper.shouldShowSecurity()) {
                if (securityMode) {
                    viewHelper.onStart();
                } else {
                    showRedDot("Security");
                }

                // Every step that shows something stores its key, notifies FunctionStateHelper and
                // returns, so later steps are not checked in this pass.
                stateKey = "PREF_KEY_SECURITY";
                FunctionStateHelper.onRedDotShown();
                return;
            }
        }

        //cpu
        if (stateKey.equals("PREF_KEY_CPU")) {
            if (FunctionStateHelper.isCpuResolved()) {
                stateKey = "";
            }
        }

        //显示热量内容
        if (stateKey.isEmpty() || stateKey.equals("PREF_KEY_CPU")) {
            if (FunctionStateHelper.shouldShowCpu()) {
                showRedDot("CpuCooler");
                stateKey = "PREF_KEY_CPU";
                FunctionStateHelper.onRedDotShown();
                return;
            }
        }

        //junk
        if (stateKey.equals("PREF_KEY_JUNK")) {
            if (FunctionStateHelper.isJunkResolved()) {
                stateKey = "";
            }
        }

        // rough check junk size

        //显示清理内容
        if (stateKey.isEmpty() || stateKey.equals("PREF_KEY_JUNK")) {
            if (FunctionStateHelper.shouldShowJunk()) {
                // The junk step finishes asynchronously: the posted task registers a scan
                // listener, and the chain continues into showNextFunction only from that listener,
                // when no junk badge is shown.
                post(
                        new Runnable() {
                            // Set when the task is created inside updateState, so the 3000 ms
                            // window below counts from the pass, not from when the post runs.
                            long startTime = System.currentTimeMillis();
                            @Override
                            public void run() {
                                JunkSweeper.ScanListener previous = junkListener;
                                JunkSweeper.getInstance().addListener(junkListener = new JunkSweeper.ScanListener() {
                                    @Override
                                    public void onProgressChanged(JunkSweeper.JunkScanResult progress) {

                                    }

                                    @Override
                                    public void onJunkCollected(JunkCollection junkResult) {
                                        junkSize = junkResult.getResult().getTotalSize();
                                        // A badge needs more than the threshold in bytes and a
                                        // result within 3 seconds; a threshold of 100 means more
                                        // than 104,857,600 bytes. A smaller or later result falls
                                        // through to battery and boost.
                                        if (junkSize > FunctionStateHelper.getJunkThresholdMb() * 1024 * 1024 && (System.currentTimeMillis() - startTime <= 3000)) {
                                            // Called before stateKey is set, so showRedDot still
                                            // sees the previous key; its count-up animation runs
                                            // only when that key was empty. In this branch the
                                            // activity's selectFunction is not called.
                                            showRedDot("JunkClean");
                                            FunctionStateHelper.onRedDotShown();
                                            stateKey = "PREF_KEY_JUNK";
                                        } else {
                                            showNextFunction();
                                        }
                                    }
                                });
                                // Added first, so a scan the page alone waits for is not
                                // cancelled; the earlier pass's listener then stops waiting.
                                if (previous != null) {
                                    JunkSweeper.getInstance().removeListener(previous);
                                }
                            }
                        }
                );
                return;
            }
        }

        showNextFunction();
    }

    /**
     * Second half of the chain, battery then boost, reached from updateState or from the junk
     * listener. Unless the battery step returns early, it ends by handing the resulting key to the
     * activity's selectFunction.
     */
    private void showNextFunction() {
        if (stateKey.equals("PREF_KEY_BATTERY")) {
            if (FunctionStateHelper.isBatteryResolved()) {
                stateKey = "";
            }
        }

        if (stateKey.isEmpty() || stateKey.equals("PREF_KEY_BATTERY")) {
            if (FunctionStateHelper.shouldShowBattery()) {
                showRedDot("BatterySaver");
                stateKey = "PREF_KEY_BATTERY";
                FunctionStateHelper.onRedDotShown();
                return;
            }
        }

        // memory boost
        if (stateKey.equals("PREF_KEY_BOOST")) {
            if (FunctionStateHelper.isBoostResolved()) {
                stateKey = "";
                boolean ivyStyle = "cleanIvy".equals("securityIvy");
                if (ivyStyle) {
                    CleanIvyPresenter presenter = (CleanIvyPresenter) viewHelper;
                    presenter.reset();
                }
                // In boost mode, a resolved boost reruns the whole chain from the security step;
                // that nested pass may already store a new key, which the boost check below then
                // sees.
                if (!securityMode) {
                    updateState();
                }

            }
        }

        if (stateKey.isEmpty() || stateKey.equals("PREF_KEY_BOOST")) {
            if (FunctionStateHelper.shouldShowBoost()) {
                // Mirrors the security step: security mode badges the MemoryBoost cell, boost mode
                // starts the central button.
                if (securityMode) {
                    showRedDot("MemoryBoost");
                } else {
                    viewHelper.onStart();
                }
                stateKey = "PREF_KEY_BOOST";
                FunctionStateHelper.onRedDotShown();
            }
        }

        ((MainPageActivity) getContext()).selectFunction(stateKey);
    }

    /**
     * Hands the current key to FunctionStateHelper, then empties it so the next updateState starts
     * again from the security step. A junk scan listener still waiting is dropped.
     */
    public void clearPendingState() {
        FunctionStateHelper.consumeState(stateKey);
        stateKey = "";
        if (junkListener != null) {
            JunkSweeper.getInstance().removeListener(junkListener);
        }
    }

    /**
     * 获取函数项列表
     *
     * @return 函数名字列表
     */
    private List<String> getFunctionList() {
        return (List<String>) ScanServiceBase.getList("Application", "MainPage", "FunctionList");
    }

    /**
     * Finds the cell by tag in the activity's container; a name with no added cell, such as a
     * function beyond the fourth, does nothing.
     */
    private void showRedDot(final String functionName) {
        MainPageActivity parentActivity = (MainPageActivity) getContext();
        RelativeLayout container = parentActivity.findViewById(R.id.ov);
        View functionItem = container.findViewWithTag(functionName);
        if (functionItem != null) {
            final RedDotView redDot = functionItem.findViewById(R.id.a15);
            redDot.setDotText(getBadgeText(functionName));
            redDot.setVisibility(View.VISIBLE);
            // Only for a fresh junk badge (key still empty, see the junk listener) does the text
            // count up from 0 to junkSize over 1200 ms; when resuming PREF_KEY_JUNK, the static
            // size text stays.
            if (functionName.equals("JunkClean") && stateKey.isEmpty()) {
                redDot.post(new Runnable() {
                    @Override
                    public void run() {
                        final long duration = 1200;
                        ValueAnimator va = ValueAnimator.ofFloat(0f, junkSize).setDuration(duration);
                        va.start();
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // The float animated value is truncated to a whole byte count
                                // before formatting.
                                long value = (long) (float) animation.getAnimatedValue();
                                redDot.setDotText(FileSizeText.formatBytes(value));
                            }
                        });
                    }
                });
            }
        }
    }

    private void hideAllRedDots() {
        MainPageActivity parentActivity = (MainPageActivity) getContext();
        RelativeLayout container = parentActivity.findViewById(R.id.ov);
        // Starts at 1 to skip the container's first child, the non-item view counted in
        // refreshFunctionList; every later child is expected to hold an R.id.a15 badge view.
        for (int i = 1; i < container.getChildCount(); i++) {
            View functionItem = container.getChildAt(i);
            final RedDotView redDot = functionItem.findViewById(R.id.a15);
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed labels per function name; JunkClean shows the formatted junkSize, and any other name
     * gets an empty string.
     */
    private String getBadgeText(String name) {
        if (name.equals("Security")) {
            return "Unsafe";
        } else if (name.equals("CpuCooler")) {
            return "Overheat";
        } else if (name.equals("BatterySaver")) {
            return "Draining";
        } else if (name.equals("MemoryBoost")) {
            return "Slow";
        } else if (name.equals("JunkClean")) {
            return FileSizeText.formatBytes(junkSize);
        }

        return "";

    }

    /**
     * Set on every setupView branch, so it is non-null once construction returns.
     */
    public ViewHelper getViewHelper() {
        return viewHelper;

    }

}
