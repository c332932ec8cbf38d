/*
 * Shows a full-screen overlay window that reports leftover junk for an app, lets the user untick
 * entries, cleans the ticked ones and then plays a chained animation that ends by revealing a card
 * view. After inflation, onFinishInflate binds the child views. The caller then fills the list and
 * title with setAppJunkCache, may attach a card view with setPlaceHandleView, and calls show to
 * add the view to the WindowManager. Tapping the size text runs playCleanAnimation; once the
 * header animation ends, playCardAnimation follows after a delay. The static isShowing flag makes
 * show and dismiss act at most once at a time for every instance in the process.
 */
package com.bridazo.test.module.junkclean.residualjunk;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.bridazo.test.module.junkclean.view.FileDeletingIconView;
import com.velvovex.security.apps.antivirus.Analytics;
import com.velvovex.security.apps.antivirus.ColorCompat;
import com.velvovex.security.apps.antivirus.FileSizeFormatter;
import com.velvovex.security.apps.antivirus.ImageLoader;
import com.velvovex.security.apps.antivirus.InterpolatorFactory;
import com.velvovex.security.apps.antivirus.JunkCacheScanner;
import com.velvovex.security.apps.antivirus.PermissionUtils;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ResidualJunkAdView;
import com.velvovex.security.apps.antivirus.StringListener;
import com.velvovex.security.apps.antivirus.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class ResidualJunkView extends RelativeLayout {

    private static final long SHORT_DURATION = 280L;
    private static final long LONG_DURATION = 360L;
    private static final long CLEAN_DURATION = 600L;
    private static final long FADE_DURATION = 240L;
    private static final long DELETE_DURATION = 600L;

    private static final long ITEM_FADE_DURATION = 280L;
    private static final long ITEM_STAGGER_DELAY = 200L;
    private static final float SLIDE_OFFSET = 120f;
    private static final long SLIDE_DISTANCE_DURATION = 120L;


    /**
     * Static, so it is shared by all instances: a second view's show is ignored while any instance
     * is still attached, and it is cleared only when removeViewImmediate succeeds.
     */
    private static boolean isShowing;

    /**
     * Runs the delayed steps of the clean animation; dismiss clears all of its callbacks so none
     * of them touch a view that has already been removed.
     */
    private Handler handler = new Handler();
    /**
     * Kept as a field so dismiss can cancel it. It animates the header height during cleaning, and
     * its end listener starts the result and card stages.
     */
    private ValueAnimator listAnimator;
    /**
     * Grows the header to make room for the card. Despite its name it raises the height; dismiss
     * cancels it as well.
     */
    private ValueAnimator collapseAnimator;

    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;

    private static final String HOME_KEY = "homekey";
    private static final String REASON_KEY = "reason";
    private BroadcastReceiver homeKeyReceiver;

    private ImageView appIcon;
    private TextView titleText;
    private TextView sizeText;
    private ImageView headerIcon;
    private RecyclerView appList;
    private ViewGroup headerContainer;
    private ViewGroup contentContainer;
    private ViewGroup summaryContainer;
    private ViewGroup resultContainer;
    private ViewGroup footerContainer;
    private TextView closeButton;
    private View divider;
    private ViewGroup cardContainer;

    private ResidualJunkAdView placeHandleView;

    /**
     * Cleared once the card animation finishes; after that the back key passes through and only
     * the mask tap or a card callback closes the window.
     */
    private boolean keyDismissEnabled = true;

    public ResidualJunkView(Context context) {
        super(context);
        initViews();
    }


    public ResidualJunkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ResidualJunkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only prepares the window parameters and the home-key receiver here; child views are looked
     * up later in onFinishInflate, because they do not exist until inflation ends.
     */
    private void initViews() {
        windowParams = new WindowManager.LayoutParams();

        // From KitKat on, fall back to a toast window when the overlay permission is missing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    PermissionUtils.isPermissionAllowed(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // A format with an alpha channel, so the overlay's transparent areas show what lies
        // beneath it.
        windowParams.format = PixelFormat.RGBA_8888;

        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Closes the overlay when the system broadcasts a close-dialogs intent whose reason extra
        // is exactly "homekey". Other reasons, and a missing extra, are ignored.
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra(REASON_KEY);
                    if (null != reason && reason.equals(HOME_KEY)) {
                        dismiss();
                    }
                }
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every view used later by setAppJunkCache and the animations is looked up here, so those
        // methods must not run before inflation has finished.
        headerContainer = (ViewGroup) findViewById(R.id.ahu);
        contentContainer = (ViewGroup) findViewById(R.id.ahv);
        footerContainer = (ViewGroup) findViewById(R.id.ahw);
        appIcon = (ImageView) findViewById(R.id.ahx);

        summaryContainer = (ViewGroup) findViewById(R.id.ai0);
        titleText = (TextView) findViewById(R.id.ai1);

        resultContainer = (ViewGroup) findViewById(R.id.ai2);

        headerIcon = (ImageView) findViewById(R.id.ai5);
        appList = (RecyclerView) findViewById(R.id.ai4);
        sizeText = (TextView) findViewById(R.id.ai7);

        closeButton = (TextView) findViewById(R.id.ai8);
        // The close button goes through dismiss, so the receiver, animators, card view and pending
        // callbacks are all released in one place.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        divider = findViewById(R.id.ai9);

        cardContainer = (ViewGroup) findViewById(R.id.ai_);
    }

    public void setPlaceHandleView(ResidualJunkAdView placeHandleView) {
        this.placeHandleView = placeHandleView;
    }

    /**
     * Must be called after inflation and before the user taps the size text, because it installs
     * both the adapter and the click listener that starts cleaning.
     */
    public void setAppJunkCache(List<HSAppJunkCache> appJunkCacheList) {
        RelativeLayout.LayoutParams params = (LayoutParams) appList.getLayoutParams();
        // A list of zero or one entry gets a different fixed height from a longer list.
        if (appJunkCacheList.size() <= 1) {
            params.height = getResources().getDimensionPixelSize(R.dimen.pu);
        } else {
            params.height = getResources().getDimensionPixelSize(R.dimen.pt);
        }
        appList.setLayoutParams(params);
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setItemAnimator(new com.velvovex.security.apps.antivirus.ItemAnimator());
        final ResidualJunkAdapter adapter = new ResidualJunkAdapter(appJunkCacheList);
        appList.setAdapter(adapter);

        // Adds the sizes of all entries to get the total in the title, e.g. entries of 3 MB and 5
        // MB give 8 MB before formatting.
        long size = 0;
        if (!appJunkCacheList.isEmpty()) {
            for (int i = 0; i < appJunkCacheList.size(); i++) {
                size += appJunkCacheList.get(i).getSize();
            }
        }
        String name = appJunkCacheList.get(0).getAppName();
        final String formatSize = new FileSizeFormatter(size).formatted;

        // The title reads app name, fixed text, formatted size, fixed text. The name and the size
        // are then found with indexOf and colored with the theme's primary color.
        StringBuilder builder = new StringBuilder();
        builder.append(name).append(getContext().getString(R.string.vz))
                .append(formatSize).append(getContext().getString(R.string.w1));

        int textColor = ThemeColors.getPrimaryColor();
        Spannable builderSpan = new SpannableString(builder);
        ForegroundColorSpan span1 = new ForegroundColorSpan(textColor);
        // indexOf returns the first match, so if the size string also appeared inside the name,
        // the wrong run of text would be colored.
        builderSpan.setSpan(span1, builder.indexOf(name), builder.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderSpan.setSpan(new ForegroundColorSpan(textColor), builder.indexOf(formatSize),
                builder.indexOf(formatSize) + formatSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(builderSpan);

        // The handler first removes itself, so a second tap cannot clean twice or restart the
        // animation.
        sizeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeText.setOnClickListener(null);
                // Sums only the entries still ticked in the adapter, e.g. ticked entries of 2 MB
                // and 1 MB show 3 MB in the result text. The animation plays even when nothing is
                // ticked, with a total of zero.
                long cleanedSize = 0;
                for (HSAppJunkCache item : adapter.getCheckedItems()) {
                    cleanedSize += item.getSize();
                }
                playCleanAnimation(new FileSizeFormatter(cleanedSize).formatted);
                // Cleaning is requested only when at least one entry is ticked; the scanner gets
                // the checked list and a null second argument.
                if (!adapter.getCheckedItems().isEmpty()) {
                    JunkCacheScanner.getInstance().clean(adapter.getCheckedItems(), null);
                }
            }
        });

        // The icon is loaded from the first entry's package name, the same entry whose app name
        // heads the title.
        ImageLoader.createRequest(getContext()).load(appJunkCacheList.get(0).getPackageName()).into(appIcon);
    }


    /**
     * The receiver is registered only after addView succeeds. If addView throws, isShowing stays
     * false and no receiver is left registered, so a later show can retry.
     */
    public void show() {
        if (!isShowing) {
            try {
                windowManager.addView(this, windowParams);
                isShowing = true;

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                getContext().registerReceiver(homeKeyReceiver, intentFilter);

                Analytics.logEvent("SystemEvent_ResidualAlert_Viewed", "exist_junk", "no");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Teardown mirrors show: the receiver is unregistered only while isShowing is true, so
     * repeated calls, such as from both a key down and a key up, do not unregister twice.
     */
    public void dismiss() {
        if (isShowing) {
            getContext().unregisterReceiver(homeKeyReceiver);
            if (null != listAnimator) {
                listAnimator.cancel();
            }
            if (null != collapseAnimator) {
                collapseAnimator.cancel();
            }
            if (placeHandleView != null) {
                placeHandleView.destroy();
            }
            // Passing null removes every pending runnable, including the delayed result and card
            // steps, so they cannot run on a detached view.
            handler.removeCallbacksAndMessages(null);
            try {
                windowManager.removeViewImmediate(this);
                isShowing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Matches every back key event, down and up. The first event dismisses the view, and the
        // isShowing guard turns the next into a no-op.
        if (keyDismissEnabled && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * The size argument is the formatted cleaned total and is shown in the result summary. The
     * steps are timed from the number of visible rows, so all start delays below are derived from
     * that count.
     */
    private void playCleanAnimation(final String size) {
        headerIcon.animate().alpha(0).setDuration(CLEAN_DURATION);
        closeButton.animate().alpha(0).setDuration(CLEAN_DURATION);
        sizeText.animate().alpha(0).setDuration(CLEAN_DURATION);
        titleText.setText(getResources().getString(R.string.he));

        // Each visible row slides half the view's width to the left and fades out, starting 200 ms
        // after the row before it. With three rows, the last starts at 400 ms and ends at 680 ms.
        for (int i = 0; i < appList.getChildCount(); i++) {
            appList.getChildAt(i).animate()
                    .translationX(-getWidth() / 2f)
                    .alpha(0)
                    .setInterpolator(InterpolatorFactory.create(0.4f, 0f, 1f, 1f))
                    .setDuration(ITEM_FADE_DURATION)
                    .setStartDelay(ITEM_STAGGER_DELAY * i);
        }

        final View fadingView = findViewById(R.id.ahy);
        final FileDeletingIconView deletionView = (FileDeletingIconView) findViewById(R.id.ahz);
        // Cross-fades the app icon and its neighbor into the deleting icon. It starts once the
        // last row has faded plus a third of FADE_DURATION: with three rows, 80 + 2*200 + 280 =
        // 760 ms, and it lasts 80 ms.
        ValueAnimator iconAnimator = ValueAnimator.ofFloat(0, 1);
        iconAnimator.setDuration(FADE_DURATION / 3);
        iconAnimator.setStartDelay(FADE_DURATION / 3 + (appList.getChildCount() - 1) * ITEM_STAGGER_DELAY + ITEM_FADE_DURATION);
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appIcon.setAlpha(1f - (Float) animation.getAnimatedValue());
                fadingView.setAlpha(1f - (Float) animation.getAnimatedValue());
                deletionView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        // The deleting icon is set transparent before it is made visible, so it does not flash at
        // full opacity. Its own deleting animation starts only after the cross-fade ends.
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                deletionView.setAlpha(0f);
                deletionView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                deletionView.startDeletingAnimation();
            }
        });


        // Moves the header height from its current value to the sum of the content and footer
        // heights. The delay equals the end of the last row's fade, 680 ms for three rows, and it
        // lasts 360 ms.
        listAnimator = ValueAnimator.ofInt(headerContainer.getHeight(), contentContainer.getHeight() + footerContainer.getHeight());
        listAnimator.setDuration(LONG_DURATION);
        listAnimator.setInterpolator(InterpolatorFactory.create(0.4f, 0f, 0.2f, 1f));
        listAnimator.setStartDelay((appList.getChildCount() - 1) * ITEM_STAGGER_DELAY + ITEM_FADE_DURATION);
        listAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                headerContainer.setLayoutParams(layoutParams);
            }
        });
        listAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Hides the summary 100 ms later, while the result container is already fading in
                // over it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        summaryContainer.setVisibility(GONE);
                    }
                }, 100L);

                // The result starts transparent and 120 px to the right, then slides back to its
                // place while fading in over 240 ms after a 120 ms delay.
                resultContainer.setVisibility(VISIBLE);
                resultContainer.setAlpha(0);
                resultContainer.setTranslationX(SLIDE_OFFSET);

                resultContainer.animate().alpha(1f).translationXBy(-SLIDE_OFFSET).setDuration(FADE_DURATION).setStartDelay(SLIDE_DISTANCE_DURATION);

                TextView summary = (TextView) findViewById(R.id.ai3);
                // The cleaned size is put into the formatted string, then its first occurrence is
                // colored, as in the title.
                String string = getContext().getString(R.string.vy, size);
                int cleanTextColor = ThemeColors.getPrimaryColor();
                Spannable spanString = new SpannableString(string);
                spanString.setSpan(new ForegroundColorSpan(cleanTextColor),
                        string.indexOf(size),
                        string.indexOf(size) + size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                summary.setText(spanString);

                // Waits DELETE_DURATION, the same 600 ms as the deleting icon's timing, before the
                // card appears. Nothing happens at this step when no card view was supplied.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (placeHandleView != null) {
                            // A click inside the card closes the overlay and logs the key it
                            // reports as the card type.
                            placeHandleView.setCallBack(new StringListener() {
                                @Override
                                public void onContentKey(String key) {
                                    dismiss();
                                    Analytics.logEvent("ResidualJunk_Card_Clicked", "CardType", key);
                                }
                            });
                            divider.setVisibility(VISIBLE);
                            cardContainer.setVisibility(View.VISIBLE);
                            cardContainer.removeAllViews();
                            // Lay the card out in a hidden holder first to measure its height
                            final ViewGroup card = (ViewGroup) findViewById(R.id.aht);
                            // A view can have only one parent, so the card view is detached from
                            // any earlier parent before it is added to the measuring holder.
                            ViewParent parent = placeHandleView.getParent();
                            if (parent != null && parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(placeHandleView);
                            }
                            card.addView(placeHandleView);
                            placeHandleView.start();
                            // Posting runs after the holder's layout pass, so getHeight returns
                            // the laid-out card height instead of zero. The card view is then
                            // moved to the visible container and the header grows by that height.
                            card.post(new Runnable() {
                                @Override
                                public void run() {
                                    int adHeight = card.getHeight();
                                    card.removeAllViews();
                                    ViewParent p = placeHandleView.getParent();
                                    if (p != null && p instanceof ViewGroup) {
                                        ((ViewGroup) p).removeView(placeHandleView);
                                    }
                                    cardContainer.addView(placeHandleView);
                                    playCardAnimation(adHeight);
                                    Analytics.logEvent("SystemEvent_ResidualCleanDone_Viewed");
                                }
                            });
                        }
                    }
                }, DELETE_DURATION);
            }
        });


        // Fades the list background between two colors over 360 ms, starting 100 ms in and
        // independent of the row count.
        int fromColor = ColorCompat.getColor(getContext(), R.color.kd);
        int toColor = ColorCompat.getColor(getContext(), R.color.le);
        ValueAnimator colorValueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appList.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });

        colorValueAnimator.setDuration(LONG_DURATION);
        colorValueAnimator.setStartDelay(100L);

        // All three animators start together; the order between them comes only from their start
        // delays.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(colorValueAnimator, listAnimator, iconAnimator);
        animatorSet.start();

    }

    /**
     * Grows the header by a fixed title height plus the measured card height, e.g. 600 + 48 + 250
     * goes from 600 to 898. As it grows, the card fades in while the summary and list fade out in
     * step with the animation's progress.
     */
    private void playCardAnimation(int mAdHeight) {

        final int titleHeight = getResources().getDimensionPixelSize(R.dimen.ps);

        cardContainer.setAlpha(0f);

        collapseAnimator = ValueAnimator.ofInt(headerContainer.getHeight(), headerContainer.getHeight() + titleHeight + mAdHeight);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                headerContainer.setLayoutParams(layoutParams);
                float progress = animation.getAnimatedFraction();
                cardContainer.setAlpha(progress);
                summaryContainer.setAlpha(1 - progress);
                appList.setAlpha(1 - progress);
            }
        });
        // At the end the content and footer lose their click listeners and the back key stops
        // dismissing. A mask view becomes visible, and tapping it is now the way to close besides
        // the card and the home key.
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentContainer.setOnClickListener(null);
                footerContainer.setOnClickListener(null);
                keyDismissEnabled = false;
                final View mask = findViewById(R.id.ad_);
                mask.setVisibility(VISIBLE);
                mask.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        });

        collapseAnimator.setDuration(SHORT_DURATION);
        // A 700 ms pause follows the card being moved into place, before the header starts to grow
        // over 280 ms.
        collapseAnimator.setStartDelay(700L);
        collapseAnimator.start();
    }


    /**
     * Keeps one checked flag for each entry, at the same index as the entry; every flag starts as
     * true, so by default all entries are cleaned.
     */
    class ResidualJunkAdapter extends RecyclerView.Adapter {

        private List<HSAppJunkCache> items;
        private List<Boolean> checkedStates;

        public ResidualJunkAdapter(List<HSAppJunkCache> items) {
            this.items = items;
            checkedStates = new ArrayList<>();
            for (HSAppJunkCache item : items) {
                checkedStates.add(true);
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder, int position) {
            bindItemView((ItemViewHolder) mViewHolder, position);
        }

        public ItemViewHolder createItemView(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.k3, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(itemView);

            return holder;
        }

        public void bindItemView(final ItemViewHolder holder, int position) {
            // Reads the entry at getAdapterPosition rather than the position argument, and uses
            // the same index for the checked flag.
            HSAppJunkCache item = items.get(holder.getAdapterPosition());

            if (item != null) {
                holder.checkBox.setChecked(checkedStates.get(holder.getAdapterPosition()));
                VectorDrawableCompat d = VectorDrawableCompat.create(getResources(), R.drawable.tr, null);
                holder.iconView.setImageDrawable(d);
                holder.nameText.setText(item.getCacheDescription());
                holder.sizeText.setText(new FileSizeFormatter(item.getSize()).formatted);
                // A tap anywhere on the row flips both the checkbox and the stored flag, so
                // getCheckedItems stays in step with what is shown even after rows are recycled.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = holder.checkBox.isChecked();
                        holder.checkBox.setChecked(!checked);
                        checkedStates.set(holder.getAdapterPosition(), !checked);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return null == items ? 0 : items.size();
        }

        /**
         * Builds a new list on each call by walking the entries and flags together by index. A
         * null or empty entry list gives an empty result.
         */
        public List<HSAppJunkCache> getCheckedItems() {
            List<HSAppJunkCache> appJunkCaches = new ArrayList<>();
            if (items == null || items.isEmpty()) {
                return appJunkCaches;
            }

            for (int i = 0; i < items.size(); i++) {
                if (checkedStates.get(i)) {
                    appJunkCaches.add(items.get(i));
                }
            }

            return appJunkCaches;
        }

        /**
         * Holds the row's child views, looked up once per inflated row so that binding does not
         * search the layout again.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            ImageView iconView;
            TextView nameText;
            TextView sizeText;
            CheckBox checkBox;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.aj4);
                nameText = (TextView) itemView.findViewById(R.id.aj5);
                sizeText = (TextView) itemView.findViewById(R.id.aj3);
                checkBox = (CheckBox) itemView.findViewById(R.id.aj6);
            }
        }
    }


}
