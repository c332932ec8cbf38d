/*
 * Hosts two tabs of the smart locker wallpaper screen, a BannerFragment and a
 * WallpaperListFragment, in one container, with a toolbar and a bottom tab bar. Tab clicks run
 * updateWallpaperTabs or updateMineTabs to set the tab bar colors. They then call hideFragment and
 * showFragment, which commit show and hide transactions respectively and adjust the toolbar colors
 * and content padding. An event bus message swaps the bottom bar for a selection bar whose buttons
 * drive the list fragment, and back or the home arrow leave selection mode before finishing. The
 * list fragment is created up front but added only on its first tab click.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SmartLockerWallpaperActivity extends BaseActivity {
    /**
     * This is the event bus name whose message slides the selection bar in; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    public static final String NOTIFICATION_SHOW_CHECK_BUTTON = "NOTIFICATION_NAME_SHOW_CHECK_BUTTON";
    public static final String SOURCE_SIDE_BAR = "SOURCE_SIDE_BAR";
    public static final String SOURCE_SMART_LOCKER = "SOURCE_SMART_LOCKER";
    /**
     * This is an intent extra key; its value SOURCE_SIDE_BAR or SOURCE_SMART_LOCKER only picks the
     * analytics tag logged in onCreate.
     */
    public static final String EXTRA_SOURCE = "SOURCE";

    private BannerFragment wallpaperFragment;
    private WallpaperListFragment mineFragment;

    // Top
    private Toolbar toolbar;
    private View contentContainer;
    /**
     * tabIconNormal and tabIconSelected are separate instances of one vector icon, and only the
     * second gets the km color filter.
     */
    private Drawable tabIconNormal;
    private Drawable tabIconSelected;
    private Drawable navIconDefault;
    private Drawable navIconWallpaper;
    private ProgressBar loadingBar;

    // bottom
    private ImageView wallpaperTabIcon;
    private ImageView mineTabIcon;
    private TextView wallpaperTabText;
    private TextView mineTabText;

    private View bottomBar;
    private View selectionBar;

    private MessageListener checkButtonListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mn);
        getWindow().setBackgroundDrawable(null);

        contentContainer = findViewById(R.id.ar5);
        toolbar = (Toolbar) findViewById(R.id.ar6);
        toolbar.setTitle(getString(R.string.a9y));
        toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.le));
        setSupportActionBar(toolbar);
        // If no action bar is attached, the NullPointerException is swallowed and the screen
        // simply lacks the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            // ignore
        }
        loadingBar = (ProgressBar) findViewById(R.id.ar7);

        tabIconNormal = VectorDrawableCompat.create(getResources(), R.drawable.x7, null).getConstantState().newDrawable();
        tabIconSelected = tabIconNormal.getConstantState().newDrawable();
        tabIconSelected.setColorFilter(ColorCompat.getColor(this, R.color.km), PorterDuff.Mode.SRC_ATOP);
        navIconDefault = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        navIconWallpaper = VectorDrawableCompat.create(getResources(), R.drawable.gp, null);
        wallpaperTabIcon = (ImageView) findViewById(R.id.ar_);
        wallpaperTabIcon.setImageDrawable(tabIconNormal);
        wallpaperTabText = (TextView) findViewById(R.id.ara);
        mineTabIcon = (ImageView) findViewById(R.id.arc);
        mineTabText = (TextView) findViewById(R.id.ard);

        // default tab
        wallpaperFragment = new BannerFragment();
        // Only the banner fragment is added at start; a BannerFragment does not trigger the
        // toolbar restyle in addFragment.
        addFragment(wallpaperFragment);
        updateWallpaperTabs();

        // The list fragment is created now but not added until the mine tab is first clicked;
        // onBackPressed and onDestroy call into it either way.
        mineFragment = new WallpaperListFragment();

        if (TextUtils.equals(getIntent().getStringExtra(EXTRA_SOURCE), SOURCE_SIDE_BAR)) {
            Analytics.logEventWithParams("SmartLock_WallpaperPage_Viewed", "from", "inner");
        } else if (TextUtils.equals(getIntent().getStringExtra(EXTRA_SOURCE), SOURCE_SMART_LOCKER)) {
            Analytics.logEventWithParams("SmartLock_WallpaperPage_Viewed", "from", "smartlock");
        }

        findViewById(R.id.ar9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpaperTab();

                Analytics.logEventWithParams("SmartLock_WallpaperPage_Viewed", "from", "inner");
            }
        });

        findViewById(R.id.arb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("SmartLock_MinePage_Viewed");

                // On the first click the list fragment is added; later clicks show it again. In
                // both cases the banner fragment is then hidden and the content gets top padding.
                updateMineTabs();
                if (!mineFragment.isAdded()) {
                    addFragment(mineFragment);
                } else {
                    hideFragment(mineFragment);
                }
                showFragment(wallpaperFragment);
            }
        });

        findViewById(R.id.arg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingBar.setVisibility(View.VISIBLE);
                mineFragment.applySelection();
            }
        });

        findViewById(R.id.arf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingBar.setVisibility(View.VISIBLE);
                mineFragment.removeSelected();
            }
        });

        bottomBar = findViewById(R.id.ar8);
        selectionBar = findViewById(R.id.are);
        // On the check-button message, the bottom bar slides down 56 dp over 200 ms. Only when
        // that slide ends is the selection bar made visible and slid up from 56 dp to 0, so the
        // second slide starts after the first finishes.
        checkButtonListener = new MessageListener() {
            @Override
            public void onMessage(String notifyName, BusMessage msg) {
                final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY",
                        new float[]{0, BitmapUtils.dipToPx(56)});
                hideAnimator.setDuration(200);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        selectionBar.setVisibility(View.VISIBLE);
                        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(selectionBar, "translationY",
                                new float[]{BitmapUtils.dipToPx(56), 0});
                        showAnimator.setDuration(200);
                        showAnimator.start();
                    }
                });
                hideAnimator.start();
            }
        };
        EventBus.register(NOTIFICATION_SHOW_CHECK_BUTTON, checkButtonListener);

        if (!SystemUtils.isNetworkConnected()) {
            showDialog(new NetworkErrorDialog(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity starts, this logs whichever tab is visible, with the banner tab
        // tagged other.
        if (wallpaperFragment.isVisible()) {
            Analytics.logEventWithParams("SmartLock_WallpaperPage_Viewed", "from", "other");
        } else if (mineFragment.isVisible()) {
            Analytics.logEvent("SmartLock_MinePage_Viewed");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference to this activity's listener, so no message
        // reaches a destroyed screen.
        EventBus.unregister(NOTIFICATION_SHOW_CHECK_BUTTON, checkButtonListener);
        mineFragment.unregisterListener();
    }

    /**
     * Restyles the tab bar for the banner tab. It commits a show of the banner fragment through
     * hideFragment and a hide of the list fragment through showFragment, which also clears the
     * content padding.
     */
    public void showWallpaperTab() {
        updateWallpaperTabs();
        hideFragment(wallpaperFragment);
        showFragment(mineFragment);
    }

    @Override
    public void setStatusBarColor() {
        // Below API 19 the default status bar is kept. Otherwise the bar turns translucent and
        // view gb is padded by its height, so content starts beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.setTranslucent(this);
            StatusBarHelper.setStatusBarAlpha(this, 44);
            findViewById(R.id.gb).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow goes through onBackPressed, so it also leaves selection mode
                // before closing the screen.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the fragment to container ar5. The commit is asynchronous, so the fragment is not yet
     * attached when this returns. Adding the list fragment switches the toolbar to color br and
     * the default navigation icon.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.ar5, fragment);
        fragmentTransaction.commit();

        // update title
        if (fragment instanceof WallpaperListFragment) {
            toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.br));
            toolbar.setNavigationIcon(navIconDefault);
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Commits a transaction that shows the given fragment, then styles the toolbar for it: color
     * le and the wallpaper navigation icon for the banner fragment, color br and the default icon
     * otherwise.
     */
    private void hideFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();

        // update title
        if (fragment instanceof BannerFragment) {
            toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.le));
            toolbar.setNavigationIcon(navIconWallpaper);
        } else {
            toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.br));
            toolbar.setNavigationIcon(navIconDefault);
        }
        setSupportActionBar(toolbar);
    }

    /**
     * Commits a transaction that hides the given fragment. Hiding the banner fragment pads the
     * content 56 dp from the top, plus the status bar height on API 19 and up where the status bar
     * is translucent. Hiding any other fragment removes the padding.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commit();

        // update content padding
        if (fragment instanceof BannerFragment) {
            if (Build.VERSION.SDK_INT < 19) {
                contentContainer.setPadding(0, BitmapUtils.dipToPx(56), 0, 0);
            } else {
                contentContainer.setPadding(0, BitmapUtils.dipToPx(56) + StatusBarHelper.getStatusBarHeight(this), 0, 0);
            }
        } else {
            contentContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, the press only leaves the mode and restores the bottom bar, so a
        // further press is needed to close the screen.
        if (mineFragment.isSelectionMode()) {
            hideSelectionBar();
            Analytics.logEventWithParams("Mine_SelectionPage_Disappear", "WhichOperate", "other");
            mineFragment.exitSelectionMode();
        } else {
            finish();
        }
    }

    /*
        -----wallpaper----|----mine----
     */
    private void updateWallpaperTabs() {
        // With the banner tab active, its icon is unfiltered with text color kh, while the mine
        // icon and text take km. A fresh mine drawable is built on each call, and if creation
        // returns null the previous mine icon stays.
        wallpaperTabIcon.setImageDrawable(tabIconNormal);
        wallpaperTabText.setTextColor(ColorCompat.getColor(this, R.color.kh));

        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.mz, null);
        if (drawable != null) {
            drawable.setColorFilter(ColorCompat.getColor(this, R.color.km), PorterDuff.Mode.SRC_ATOP);
            mineTabIcon.setImageDrawable(drawable);
        }
        mineTabText.setTextColor(ColorCompat.getColor(this, R.color.km));
    }

    /*
        ----wallpaper----|-----mine-----
     */
    private void updateMineTabs() {
        // With the mine tab active the colors swap: the banner icon is tinted km, and the mine
        // icon and text use kh.
        wallpaperTabIcon.setImageDrawable(tabIconSelected);
        wallpaperTabText.setTextColor(ColorCompat.getColor(this, R.color.km));

        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.mz, null);
        if (drawable != null) {
            drawable.setColorFilter(ColorCompat.getColor(this, R.color.kh), PorterDuff.Mode.SRC_ATOP);
            mineTabIcon.setImageDrawable(drawable);
        }
        mineTabText.setTextColor(ColorCompat.getColor(this, R.color.kh));
    }

    /**
     * Reverses the check-button animation: the selection bar slides down 56 dp over 200 ms and is
     * removed from layout with GONE, then the bottom bar slides back up to 0.
     */
    public void hideSelectionBar() {
        final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(selectionBar, "translationY",
                new float[]{0, BitmapUtils.dipToPx(56)});
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selectionBar.setVisibility(View.GONE);
                ObjectAnimator showAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY",
                        new float[]{BitmapUtils.dipToPx(56), 0});
                showAnimator.setDuration(200);
                showAnimator.start();
            }
        });
        hideAnimator.start();
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }
}
