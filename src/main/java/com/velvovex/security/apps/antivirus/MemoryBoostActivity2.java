/*
 * Shows the apps found by the last memory scan, lets the user choose which to clean, and hands
 * that choice to BoostDetailActivity. onCreate filters the shared MemoryBoostConfig list and
 * writes the filtered list back. It then calls initViews and setupAppList in that order, because
 * setupAppList reads the memoryInfo, button and text views that initViews prepares. The header
 * colour is picked from the total of the filtered list, the header size follows the checked rows
 * through updateTotalSize, and openResultPage passes on only the checked apps. When the intent
 * asks for it, a three-second countdown opens the result page by itself unless the screen is
 * paused first.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MemoryBoostActivity2 extends BaseActivity {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private RelativeLayout bottomLayout;
    private TextView totalText;
    private List<HSAppMemory> selectedApps = new ArrayList<>();
    private FileSizeFormatter memoryInfo;
    private RecyclerView appListView;
    /**
     * Single group item holding one child row per app; its sub-items carry the selection state
     * that updateTotalSize and openResultPage read.
     */
    private MemoryBoostAppGroupItem appAdapter;
    private TextView sizeText;
    private TextView unitText;
    private Button cleanButton;
    private BannerAdManager adManager;
    /**
     * Total-size cut-offs in bytes for the header colour: above 70 MiB (73,400,320) gives h6,
     * above 60 MiB (62,914,560) gives h7, anything else gives h5.
     */
    private static final long LOW_MEMORY_THRESHOLD = 60 * 1024 * 1024;
    private static final long HIGH_MEMORY_THRESHOLD = 70 * 1024 * 1024;
    private TextView countDownText;
    /**
     * Number of countdown digits shown, 3, 2 and 1, one per second.
     */
    private static final int COUNT_DOWN_SECONDS = 3;
    /**
     * Countdown runs done so far; the countdown runnable reads it and bumps it on every run.
     */
    private int countDownTick;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);
        Analytics.logEvent("Boost_DetailPage_Viewed");
        getWindow().setBackgroundDrawable(null);

        // With no apps to show, the promotion page opens with an empty size text and this screen
        // finishes.
        if (MemoryBoostConfig.getInstance().getApps().isEmpty()) {
            PromoteUtil.startPromoteActivity(this, "MemoryBoost",
                    getString(R.string.q3),
                    getString(R.string.sp),
                    "");
            finish();
        }
        for (HSAppMemory item : MemoryBoostConfig.getInstance().getApps()) {
            // Only apps with a resolved name and a positive size are kept, and the filtered list
            // replaces the shared one, so getTotalSize and the colour choice see the same apps as
            // the list.
            if (AppNameManager.getInstance().getAppName(item.getPackageName()) != null && item.getSize() > 0) {
                selectedApps.add(item);
            }
        }
        MemoryBoostConfig.getInstance().setApps(selectedApps);
        initViews();
        setupAppList();
        // The runnable fires at 1, 2 and 3 seconds showing 3, 2 and 1, then at 4 seconds, with
        // countDownTick at 3, opens the result page with the colour for the current total.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_NEED_COUNT_DOWN_TO_BOOST", false)) {
            countDownText.setVisibility(View.VISIBLE);
            countDownTick = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (countDownTick >= COUNT_DOWN_SECONDS) {
                        long totalSize = MemoryBoostConfig.getInstance().getTotalSize();
                        int themeColor = totalSize > HIGH_MEMORY_THRESHOLD ? getResources().getColor(R.color.h6) : totalSize > LOW_MEMORY_THRESHOLD ? getResources().getColor(R.color.h7) : getResources().getColor(R.color.h5);
                        openResultPage(themeColor);
                    } else {
                        // Scales the digit from 1.0 to 1.3 over one second while alpha is 1.3
                        // minus the scale, going from 0.3 down to 0; at scale 1.15 alpha is 0.15.
                        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 1.3f);
                        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float data = (float) animation.getAnimatedValue();
                                countDownText.setScaleY(data);
                                countDownText.setScaleX(data);
                                countDownText.setAlpha(1.3f - data);
                            }
                        });
                        alphaAnimator.setDuration(1000);
                        alphaAnimator.start();
                        countDownText.setText(String.valueOf(COUNT_DOWN_SECONDS - countDownTick));

                        // Reposting this same runnable keeps the countdown going; the tick is
                        // bumped after the branch in both cases.
                        handler.postDelayed(this, 1000);
                    }
                    countDownTick++;
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any pending countdown step so the result page is not opened while the screen is
        // in the background.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner manager exists only when setupAppList enabled the banner.
        if (adManager != null) {
            adManager.destroy();
        }
    }

    private void initViews() {
        appListView = (RecyclerView) this.findViewById(R.id.p4);
        sizeText = (TextView) findViewById(R.id.p0);
        unitText = (TextView) findViewById(R.id.p1);
        totalText = (TextView) findViewById(R.id.p3);
        bottomLayout = (RelativeLayout) findViewById(R.id.oz);
        cleanButton = (Button) this.findViewById(R.id.iq);
        countDownText = (TextView) this.findViewById(R.id.p5);
        toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.gp));
        toolbar.setTitleTextColor(ColorUtils.getColor(MemoryBoostActivity2.this, R.color.le));
        toolbar.setTitle(getString(R.string.q3));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout = (AppBarLayout) findViewById(R.id.oy);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades and shrinks the bottom block as the bar collapses, reaching zero before
                // full collapse. Example: with a 500 px scroll range and a 100 px dimension, an
                // offset of −100 gives 1 − 180 / 400 = 0.55; from about −222 px on, the value is
                // clamped to 0.
                float alpha = 1.0f - Math.abs(verticalOffset) * 1.8f / (appBarLayout.getTotalScrollRange() - BitmapUtils.getDimension(R.dimen.ma));
                if (alpha < 0) {
                    alpha = 0;
                }

                bottomLayout.setScaleX(alpha);
                bottomLayout.setScaleY(alpha);
                bottomLayout.setAlpha(alpha);
                totalText.setAlpha(alpha);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The toolbar gets a 4 dp shadow only once the bar is fully collapsed.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dipToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        long totalSize = MemoryBoostConfig.getInstance().getTotalSize();
        // Example: a 65 MiB total is above 60 MiB but not above 70 MiB, so the header takes h7.
        int themeColor = totalSize > HIGH_MEMORY_THRESHOLD ? getResources().getColor(R.color.h6) : totalSize > LOW_MEMORY_THRESHOLD ? getResources().getColor(R.color.h7) : getResources().getColor(R.color.h5);
        toolbar.setBackgroundColor(themeColor);
        appBarLayout.setBackgroundColor(themeColor);
        StatusBarHelper.setStatusBarColor(this, themeColor);
        // Size of all filtered apps, used by setupAppList for the group label before
        // updateTotalSize replaces it with the checked total.
        memoryInfo = new FileSizeFormatter(totalSize);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Boost_DetailPage_BtnClean_Clicked");
                openResultPage(themeColor);
            }
        });
    }

    private void openResultPage(final int themeColor) {
        // This local list shadows the field and holds only the checked rows; the raw ArrayList
        // cast works because it is created as one.
        List<HSAppMemory> selectedApps = new ArrayList<>();
        for (AppChildItem childItem : appAdapter.getSubItems()) {
            if (childItem.isSelected()) {
                selectedApps.add(childItem.getAppMemory());
            }
        }
        Intent intent = new Intent(MemoryBoostActivity2.this, BoostDetailActivity.class);
        intent.putExtra(BoostDetailActivity.EXTRA_BACKGROUND_COLOR, themeColor);
        intent.putParcelableArrayListExtra(BoostDetailActivity.EXTRA_SELECTED_APP_LIST, (ArrayList) selectedApps);
        startActivity(intent);
        // The same animation serves as enter and exit transition, and this screen then finishes.
        MemoryBoostActivity2.this.overridePendingTransition(R.anim.a7, R.anim.a7);
        MemoryBoostActivity2.this.finish();
    }

    private void setupAppList() {
        // When every child is checked, the button gets the co background and is no longer
        // clickable; otherwise it gets cn and becomes clickable. Both paths refresh the header
        // size.
        appAdapter = new MemoryBoostAppGroupItem(new MemoryBoostAppGroupItem.OnGroupCheckListener() {
            @Override
            public void onChildrenChecked(boolean allChecked) {
                if (allChecked) {
                    cleanButton.setBackgroundResource(R.drawable.co);
                    cleanButton.setClickable(false);
                    updateTotalSize();
                } else {
                    cleanButton.setBackgroundResource(R.drawable.cn);
                    cleanButton.setClickable(true);
                    updateTotalSize();
                }
            }
        }, getResources().getQuantityString(R.plurals.l, selectedApps.size(), Integer.valueOf(selectedApps.size())), memoryInfo.formatted);
        List<HSAppMemory> keepApps = new ArrayList<>();
        List<HSAppMemory> cleanApps = new ArrayList<>();
        // Apps that AppKeepFilter says to keep start unchecked and are listed after the
        // pre-checked ones, so cleanable apps come first.
        AppKeepFilter appKeepFilter = new AppKeepFilter();
        for (HSAppMemory item : selectedApps) {
            if (appKeepFilter.shouldKeepApp(item, false)) {
                keepApps.add(item);
            } else {
                cleanApps.add(item);
            }
        }
        for (HSAppMemory item : cleanApps) {
            AppChildItem childItem = new AppChildItem(item);
            childItem.setSelected(true);
            appAdapter.addChild(childItem);
            childItem.setParent(appAdapter);
        }
        for (HSAppMemory item : keepApps) {
            AppChildItem childItem = new AppChildItem(item);
            childItem.setSelected(false);
            appAdapter.addChild(childItem);
            childItem.setParent(appAdapter);
        }
        List<FlexibleItem> items = new ArrayList<>();
        items.add(appAdapter);
        // Sets the header to the pre-checked total before the list is shown.
        updateTotalSize();
        final RecyclerAdapter adapter = new RecyclerAdapter<>(items);
        adapter.setAnimationEnabled(false);
        adapter.getItemAnimator().setDuration(375).setAnimationEnabled(true).setInterpolator(new EaseOutInterpolator());
        appListView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        appListView.setAdapter(adapter);
        // The first touch turns adapter animation off; returning false leaves scrolling and clicks
        // to the list.
        appListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                adapter.setAnimationEnabled(false);
                return false;
            }
        });
        // The banner loads into the list adapter only when the switch allows it; onDestroy
        // releases it.
        if (BannerSwitches.isDetailBannerEnabledAltFour()) {
            adManager = new BannerAdManager(MemoryBoostActivity2.this, adapter);
            adManager.loadBanner("MemoryBoostDetail");
        }
    }

    private void updateTotalSize() {
        // Sums the sizes of checked rows only: with checked rows of 30 MB and 20 MB and an
        // unchecked 10 MB row, the header reads 50 MB. memoryInfo is replaced so later reads see
        // the same value.
        long totalSize = 0;
        for (AppChildItem childItem : appAdapter.getSubItems()) {
            totalSize += childItem.isSelected() ? childItem.getAppMemory().getSize() : 0;
        }
        memoryInfo = new FileSizeFormatter(totalSize);
        sizeText.setText(memoryInfo.value);
        unitText.setText(memoryInfo.unit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item still goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setStatusBarColor() {
        // From KitKat the status bar goes translucent and the io view is padded by the status bar
        // height so content sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucentStatusBar(this);
            StatusBarHelper.setStatusBarHeight(this, 44);
            findViewById(R.id.io).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }
}
