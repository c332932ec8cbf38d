/*
 * Danger card that recommends locking apps. It shows the installed-app count in coloured,
 * enlarged, bold digits, and it can open a dialog with up to two rows of recommended app icons.
 * Tapping the card or its action button records the recommendation, opens the issue list and sets
 * handled, which isIgnorable reports. enable either reports success at once when handled is set,
 * or shows the dialog and reports success when one of its buttons is pressed. The overflow menu
 * either notifies the host or passes the same issue key that AppLockIssueSource checks to
 * hideIssueForever.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppLockRecommendCard implements DangerItem {
    /**
     * Icons per row in the recommend dialog. The dialog requests twice this many packages and
     * fills the second row starting from index maxIcons.
     */
    private static final int maxIcons = 6;

    /**
     * Set when the user acts on the card, or on the dialog button that opens the issue list.
     * Nothing in this class clears it, so once it is set the card stays ignorable and enable skips
     * the dialog.
     */
    private boolean handled;

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
        return inflateHolder(context);
    }

    /**
     * This card's layout is bound through AutoBoosterViewHolder. bindViewHolder leaves any holder
     * of another type untouched.
     */
    public AutoBoosterViewHolder inflateHolder(BaseActivity context) {
        return new AutoBoosterViewHolder(LayoutInflater.from
                (context).inflate(getLayoutRes(), null));
    }

    @Override
    public void bindViewHolder(BaseActivity context,
                               RecyclerView.ViewHolder viewHolder,
                               int position, CardActionCallback callback) {
        if (viewHolder instanceof AutoBoosterViewHolder) {
            bindCard(context, (AutoBoosterViewHolder) viewHolder, callback);
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lt;
    }

    @Override
    public String getName() {
        return "AppLockerRecommend";
    }

    @Override
    public boolean isIgnorable() {
        return handled;
    }

    /**
     * Visibility depends only on the missing-permission check, not on handled.
     */
    @Override
    public boolean isVisible(BaseActivity context) {
        return BrowsingHistoryUtils.isPermissionMissing();
    }

    @Override
    public void onShown(BaseActivity context) {}

    @Override
    public void enable(BaseActivity context, final CardEnableCallback callback) {
        if (handled) {
            callback.onResult(true);
        } else {
            showRecommendDialog(context, new Runnable() {
                @Override
                public void run() {
                    callback.onResult(true);
                }
            });
        }
    }

    @Override
    public void release() {}

    private void bindCard(final BaseActivity context,
                          final AutoBoosterViewHolder holder, final CardActionCallback callback) {
        int appCount = BrowsingHistoryUtils.getInstalledAppCount();
        // The digit range is found in the unformatted string. Its %d offset equals the offset of
        // the number after formatting as long as nothing before it expands, and the end adds the
        // number's digit count. For example, with "Protect %d apps" and 42 apps, start is 8 and
        // end is 10. The resource must contain %d for the start to be valid.
        int appCountStart = context.getString(R.string.ye).indexOf("%d");
        int appCountEnd = appCountStart + String.valueOf(appCount).length();

        SpannableString description = new SpannableString(
                context.getString(R.string.ye, appCount));
        // All three spans share one range, so only the number is coloured, resized and bolded.
        description.setSpan(
                new ForegroundColorSpan(ColorUtils.getColor(context, R.color.jl)),
                appCountStart, appCountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setSpan(
                new AbsoluteSizeSpan(context.getResources()
                        .getDimensionPixelSize(R.dimen.pa)),
                appCountStart, appCountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setSpan(
                new StyleSpan(Typeface.BOLD),
                appCountStart, appCountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.iconView.setImageResource(R.drawable.vr);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.w_);
        holder.subtitleView.setVisibility(View.GONE);
        holder.descriptionView.setText(description);
        holder.actionButton.setText(R.string.y5);

        // One listener serves both the whole card and its action button. Either tap first calls
        // onBeforeIgnore, then records the recommendation, opens the issue list, marks the card
        // handled and logs the click.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBeforeIgnore();
                }

                BrowsingHistoryCounter.setAppLockAlreadyRecommend(context, true);
                BrowsingHistoryUtils.openIssueList(context);
                handled = true;
                AnalyticsFacade.logEvent("Security_PageIssuesDetail_DangerCards_Clicked",
                        "Content",
                        "App Locker Recommend");
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.actionButton.setOnClickListener(listener);

        // The popup gets two actions. The first only calls onLaterClicked. The second calls
        // onIgnoreConfirmed and then hideIssueForever with the recommend issue key.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new CardPopupMenu(context).showPopup(
                        holder.moreButton,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onLaterClicked();
                                }
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onIgnoreConfirmed();
                                }

                                BrowsingHistoryUtils.hideIssueForever(
                                        "SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
                            }
                        });
            }
        });
    }

    /**
     * Records the recommendation before anything is displayed, so it counts even if the user
     * leaves without choosing. Cancelling is turned off for both the back key and touches outside,
     * which leaves the two buttons as the only way out. This method always returns true.
     */
    private boolean showRecommendDialog(final BaseActivity context, @NonNullArg final Runnable onConfirm) {
        BrowsingHistoryCounter.setAppLockAlreadyRecommend(context, true);

        final BaseDialog dialog = new BaseDialog.DialogBuilder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.m1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Icons are square, because width and height read the same dimension.
        final int iconWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.p8);
        final int iconHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.p8);
        final int iconMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.p_);

        final LinearLayout firstRow = (LinearLayout) dialog.findViewById(R.id.apl);
        // At most maxIcons * 2 (12) package names are requested, enough for two rows.
        final List<String> packages = getRecommendedPackages(maxIcons * 2);
        if (packages.size() > 0) {
            firstRow.setVisibility(View.VISIBLE);
            // The row width is zero until layout runs, so icons are added in a global layout
            // listener that removes itself on its first call. Below API 16 only the older
            // removeGlobalOnLayoutListener name exists, so the version check picks the right
            // method.
            firstRow.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            firstRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            firstRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Add icons only while they fit into the row width.
                        for (int i = 0; i < maxIcons
                                && i < packages.size()
                                && iconWidth * (i + 1) +
                                iconMargin * i <= firstRow.getWidth(); i++) {
                            // Icon i needs i + 1 widths plus i margins. For example, with 40px
                            // icons, 8px margins and a 200px row, i = 3 needs 184 and fits, but i
                            // = 4 needs 232, so four icons show even when six packages are
                            // available.
                            ImageView iconView = new ImageView(context);
                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams(
                                            iconWidth, iconHeight);
                            // Only a right margin is set, so the gap follows each icon, including
                            // the last one.
                            layoutParams.setMargins(0, 0, iconMargin, 0);
                            iconView.setLayoutParams(layoutParams);
                            // Each icon is requested by package name through ImageLoader with its
                            // default options.
                            ImageLoader.createRequest(context).load(packages.get(i)).applyDefaults().into(iconView);
                            firstRow.addView(iconView);
                        }
                    }
                });
        } else {
            firstRow.setVisibility(View.GONE);
        }

        final LinearLayout secondRow = (LinearLayout) dialog.findViewById(R.id.apm);
        // The second row appears only when more than maxIcons packages came back. It takes indices
        // maxIcons through 2 * maxIcons - 1 and measures fit from its own first slot, so index 6
        // is checked as one width and no margin.
        if (packages.size() > maxIcons) {
            secondRow.setVisibility(View.VISIBLE);
            secondRow.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            secondRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            secondRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        for (int i = maxIcons;
                            i < maxIcons * 2 && i < packages.size()
                            && iconWidth * (i - maxIcons + 1) +
                                iconMargin * (i - maxIcons) <= secondRow.getWidth(); i++) {
                            ImageView iconView = new ImageView(context);
                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams(
                                            iconWidth, iconHeight);
                            layoutParams.setMargins(0, 0, iconMargin, 0);
                            iconView.setLayoutParams(layoutParams);
                            ImageLoader.createRequest(context).load(packages.get(i)).applyDefaults().into(iconView);
                            secondRow.addView(iconView);
                        }
                    }
                });

            secondRow.setVisibility(View.VISIBLE);
        } else {
            secondRow.setVisibility(View.GONE);
        }

        // This button dismisses the dialog and runs onConfirm, through which enable reports
        // success. It does not set handled.
        dialog.findViewById(R.id.apo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.run();
            }
        });

        // This button opens the issue list and sets handled, but it never calls the callback
        // passed to enable.
        dialog.findViewById(R.id.apn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BrowsingHistoryUtils.openIssueList(context);
                handled = true;
                AnalyticsFacade.logEvent("Security_PageIssuesDetail_AlertAppLockRecommended_BtnOk_Clicked");
            }
        });
        AnalyticsFacade.logEvent("Security_PageIssuesDetail_AlertAppLockRecommended_Viewed");
        return true;
    }

    /**
     * Keeps up to count recommended package names in source order and skips any name for which
     * AppNameManager returns an empty app name. For example, with count 12 and 20 candidates of
     * which 3 lack names, the first 12 named ones are returned. With fewer named candidates the
     * list is shorter or empty, and an empty list hides both icon rows.
     */
    private List<String> getRecommendedPackages(int count) {
        List<String> recommendedPackages = ColorExtractor.getRecommendedApps();
        List<String> packages = new ArrayList<>();

        if (!recommendedPackages.isEmpty()) {
            for (String packageName : recommendedPackages) {
                if (!TextUtils.isEmpty(AppNameManager.getInstance().getAppName(packageName))) {
                    packages.add(packageName);

                    if (packages.size() >= count) {
                        break;
                    }
                }
            }
        }

        return packages;
    }
}
