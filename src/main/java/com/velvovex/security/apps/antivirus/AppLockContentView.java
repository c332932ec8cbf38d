package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

/**
 * Content view implementation for the App Lock recommendation module.
 * <p>
 * This class inflates the layouts of the different content styles and, on a
 * click, opens the App Lock guide through {@link AppLockContentHelper}.
 * <p>
 * Style mapping (inflated style -> method):
 *   - StyleTwo   -> createView(FastBoostCallback), createView(StringListener)
 *   - StyleThree -> createContentView(StringListener)
 *   - StyleFour  -> createStyleFourView(ContentListener)
 *   - StyleFive  -> AppLockContentActivity (standalone activity)
 *   - StyleSix   -> createStyleSixView(ContentListener, String)
 * <p>
 * Apps shown are from ColorExtractor.getSuggestedLockApps(). In the six-slot
 * layouts the last slot shows an overflow image when more than six apps exist.
 */
public class AppLockContentView implements DonePageContent, FastBoostContent, ContentView, ClipboardContentBase {

    /** The flash button of the StyleTwo and StyleSix layouts; stopped in release(). */
    private FlashButton promotionButton;

    /**
     * Default constructor, used by the factory methods of AppLockContentCreator.
     */
    public AppLockContentView() {
    }

    /**
     * Constructor with placement name, used by AppLockContentCreator.findPresenter(String).
     *
     * @param placementName The placement identifier; it is not stored.
     */
    public AppLockContentView(String placementName) {
    }

    @Override
    @NonNull
    public String getContentKey() {
        // This key must stay equal to AppLockContentCreator.getContentKey() and to the "AppLock"
        // value passed to onContentHandled().
        return "AppLock";
    }

    /**
     * Creates the content view for a placement listener.
     * Delegates to createStyleTwoView(FastBoostCallback).
     *
     * @param callback The listener that supplies the placement name and is notified on click.
     */
    @Nullable
    @Override
    public View createView(FastBoostCallback callback) {
        return createStyleTwoView(callback);
    }

    /**
     * Creates the StyleTwo content view, reported under the "UninstallAlert" placement.
     *
     * @param callback The listener notified on click.
     */
    @Nullable
    @Override
    public View createView(@Nullable StringListener callback) {
        // This path has no placement listener, so the analytics tag is fixed and gives
        // "UninstallAlert_AppLock".
        return createStyleTwoViewWithTag(callback, "UninstallAlert");
    }

    /**
     * Creates the StyleThree content view, reported under the "SmartLock" placement.
     * Delegates to createStyleThreeView(ContentListener, tag).
     *
     * @param callback The listener notified on click.
     */
    @Nullable
    @Override
    public View createContentView(@Nullable StringListener callback) {
        return createStyleThreeView(callback, "SmartLock");
    }

    @Override
    public void startContent() {
    }

    /**
     * Stops the FlashButton animation and drops the reference to the button.
     */
    @Override
    public void release() {
        if (promotionButton != null) {
            promotionButton.stopShimmer();
        }
        // The field is cleared even when it is already null, so release() can be called more than
        // once, or before any view was built.
        promotionButton = null;
    }

    /**
     * Opens the done page for the given module and records the promotion.
     */
    @Override
    public void launch(Activity context, String moduleName, String packageName, String position, CharSequence title, CharSequence intentData) {
        // The intent is built on the application context, but it is started from the given
        // activity, so no NEW_TASK flag is needed here.
        Intent intent = new Intent(AppContextHolder.getContext(), DonePageActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", position);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", packageName);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", title);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", intentData);
        context.startActivity(intent);
        // Passing 0 for both animations turns off the transition animation into the done page.
        context.overridePendingTransition(0, 0);
        // Opening the done page counts as one display. It raises the display count and restarts
        // the TimeIntervalInHour wait checked by AppLockContentCreator.
        AppLockContentHelper.recordPromotion();
        AdAnalyticsReporter.logEvent("Content_Viewed", "Placement_Content", "DonePage_AppLock");
    }

    // -------------------------------------------------------------------------
    // Private view-inflation methods (each handles one content style)
    // -------------------------------------------------------------------------

    /**
     * Inflates the StyleTwo layout.
     * <p>
     * Shows up to 6 app icons; the 6th shows an overflow image when more exist.
     * The FlashButton auto-starts a flash animation.
     *
     * @param callback The listener that supplies the placement name and is notified on click.
     */
    private View createStyleTwoView(final FastBoostCallback callback) {
        List<ApplicationInfo> appInfoList = ColorExtractor.getSuggestedLockApps();
        AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleTwo() suggestLockAppInfoList\u3002size() = " + appInfoList.size());
        // The layout is inflated with a null root, so the root's layout params are not applied
        // until the caller attaches the view.
        View layout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.in, null);

        TextView title = (TextView) layout.findViewById(R.id.aeo);
        title.setText(AppContextHolder.getContext().getString(R.string.h7));

        TextView content = (TextView) layout.findViewById(R.id.aep);
        // The count is passed twice. The first picks the plural form and the second fills the
        // format argument; for example, 3 apps gives the "other" form with 3 in it.
        content.setText(AppContextHolder.getContext().getResources().getQuantityString(R.plurals.g, appInfoList.size(), appInfoList.size()));

        // The field only holds the button of the most recently built StyleTwo or StyleSix view.
        // release() stops only that one.
        promotionButton = (FlashButton) layout.findViewById(R.id.aeq);
        // The "sans-serif-medium" family exists from API 21 (Lollipop). Older devices fall back to
        // plain SANS_SERIF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            promotionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            promotionButton.setTypeface(Typeface.SANS_SERIF);
        }

        promotionButton.setRepeatCount(10);
        promotionButton.startShimmer();
        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleTwo() Button is clicked");
                AppLockContentHelper.launchEntranceAndNotify(callback);
                // The placement name is read from the callback when the click happens, not when
                // the view is built.
                AdAnalyticsReporter.logEvent("Content_Clicked", "Placement_Content", callback.getPlacementName() + "_AppLock");
            }
        });

        ImageView[] imageViews = {
                (ImageView) layout.findViewById(R.id.aes), (ImageView) layout.findViewById(R.id.aet),
                (ImageView) layout.findViewById(R.id.aeu), (ImageView) layout.findViewById(R.id.aev),
                (ImageView) layout.findViewById(R.id.aew), (ImageView) layout.findViewById(R.id.aex),
        };
        AppLockContentHelper.loadAppIcons(appInfoList, imageViews);
        // This must run after loadAppIcons(), which has already put the sixth app's icon in slot
        // aex. For example, 9 apps gives icons 1–5 plus the overflow image, while exactly 6 apps
        // shows all six icons.
        if (appInfoList.size() > 6) {
            AppCompatImageView moreIcon = (AppCompatImageView) layout.findViewById(R.id.aex);
            moreIcon.setImageResource(R.drawable.v4);
            moreIcon.setVisibility(View.VISIBLE);
        }

        // Building the view counts as one display, even if the view is never attached. It raises
        // the display count and stamps the time that isContentValid() checks.
        AppLockContentHelper.recordPromotion();
        AdAnalyticsReporter.logEvent("Content_Viewed", "Placement_Content", callback.getPlacementName() + "_AppLock");
        return layout;
    }

    /**
     * Inflates the StyleTwo layout for a ContentListener with a given placement tag.
     * Nearly identical to createStyleTwoView(FastBoostCallback) but uses the tag
     * for analytics naming (e.g. "UninstallAlert_AppLock").
     */
    private View createStyleTwoViewWithTag(final StringListener callback, final String placementName) {
        List<ApplicationInfo> appInfoList = ColorExtractor.getSuggestedLockApps();
        AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleTwo() suggestLockAppInfoList\u3002size() = " + appInfoList.size());
        View layout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.in, null);

        TextView title = (TextView) layout.findViewById(R.id.aeo);
        title.setText(AppContextHolder.getContext().getString(R.string.h7));

        TextView content = (TextView) layout.findViewById(R.id.aep);
        content.setText(AppContextHolder.getContext().getResources().getQuantityString(R.plurals.g, appInfoList.size(), appInfoList.size()));

        promotionButton = (FlashButton) layout.findViewById(R.id.aeq);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            promotionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            promotionButton.setTypeface(Typeface.SANS_SERIF);
        }

        promotionButton.setRepeatCount(10);
        promotionButton.startShimmer();
        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleTwo() Button is clicked");
                AppLockContentHelper.launchEntranceAndNotify(callback);
                AdAnalyticsReporter.logEvent("Content_Clicked", "Placement_Content", placementName + "_AppLock");
            }
        });

        ImageView[] imageViews = {
                (ImageView) layout.findViewById(R.id.aes), (ImageView) layout.findViewById(R.id.aet),
                (ImageView) layout.findViewById(R.id.aeu), (ImageView) layout.findViewById(R.id.aev),
                (ImageView) layout.findViewById(R.id.aew), (ImageView) layout.findViewById(R.id.aex),
        };
        AppLockContentHelper.loadAppIcons(appInfoList, imageViews);
        if (appInfoList.size() > 6) {
            AppCompatImageView moreIcon = (AppCompatImageView) layout.findViewById(R.id.aex);
            moreIcon.setImageResource(R.drawable.v4);
            moreIcon.setVisibility(View.VISIBLE);
        }

        AppLockContentHelper.recordPromotion();
        AdAnalyticsReporter.logEvent("Content_Viewed", "Placement_Content", placementName + "_AppLock");
        return layout;
    }

    /**
     * Inflates the StyleThree layout.
     * <p>
     * Shows app icons in a row, with a clickable content area and an explicit button.
     * Taps on either open AppGuideActivity with ENTRANCE_VALUE_OTHER.
     */
    private View createStyleThreeView(final StringListener callback, final String placementName) {
        List<ApplicationInfo> appInfoList = ColorExtractor.getSuggestedLockApps();
        AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleThree() suggestLockAppInfoList.size() = " + appInfoList.size());
        View layout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.ir, null);

        TextView content = (TextView) layout.findViewById(R.id.af3);
        content.setText(AppContextHolder.getContext().getResources().getQuantityString(R.plurals.g, appInfoList.size(), appInfoList.size()));

        View viewGroup = layout.findViewById(R.id.aez);
        // Both the content area and the button launch the guide. Each tap counts as one click
        // toward ClickCountLimit.
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleThree() ViewGroup is clicked");
                AppLockContentHelper.launchEntranceAndNotify(callback);
                AdAnalyticsReporter.logEvent("Content_Clicked", "Placement_Content", placementName + "_AppLock");
            }
        });

        // This button is a local variable and is not stored in promotionButton, so release() does
        // not stop its flash.
        FlashButton probeButton = (FlashButton) layout.findViewById(R.id.af4);

        probeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleThree() Button is clicked");
                AppLockContentHelper.launchEntranceAndNotify(callback);
                AdAnalyticsReporter.logEvent("Content_Clicked", "Placement_Content", placementName + "_AppLock");
            }
        });

        probeButton.setRepeatCount(5);
        probeButton.startShimmer();

        ImageView[] imageViews = {
                (ImageView) layout.findViewById(R.id.aes), (ImageView) layout.findViewById(R.id.aet),
                (ImageView) layout.findViewById(R.id.aeu), (ImageView) layout.findViewById(R.id.aev),
                (ImageView) layout.findViewById(R.id.aew), (ImageView) layout.findViewById(R.id.aex),
        };
        AppLockContentHelper.loadAppIcons(appInfoList, imageViews);
        if (appInfoList.size() > 6) {
            AppCompatImageView animationToast = (AppCompatImageView) layout.findViewById(R.id.aex);
            animationToast.setImageResource(R.drawable.v4);
            animationToast.setVisibility(View.VISIBLE);
        }

        AppLockContentHelper.recordPromotion();
        AdAnalyticsReporter.logEvent("Content_Viewed", "Placement_Content", placementName + "_AppLock");
        return layout;
    }

    /**
     * Inflates the StyleFour layout.
     * <p>
     * A plain button opens the App Lock guide; no analytics events are sent.
     * This method is not called from any of the public methods.
     */
    private View createStyleFourView(final ContentListener callback) {
        List<ApplicationInfo> appInfoList = ColorExtractor.getSuggestedLockApps();
        AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleFour() suggestLockAppInfoList.size() = " + appInfoList.size());
        View layout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.ix, null);

        TextView content = (TextView) layout.findViewById(R.id.af7);
        content.setText(AppContextHolder.getContext().getResources().getQuantityString(R.plurals.g, appInfoList.size(), appInfoList.size()));

        Button activeButton = (Button) layout.findViewById(R.id.af9);
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleFour() Button is clicked");
                AppLockContentHelper.launchEntranceAndNotify(callback);
            }
        });
        layout.findViewById(R.id.af8).setVisibility(View.VISIBLE);

        // The cast requires the view's background to be a GradientDrawable (a shape drawable); any
        // other drawable throws ClassCastException. 0xFF5D647F is an opaque ARGB color.
        GradientDrawable gradientDrawable = (GradientDrawable) layout.findViewById(R.id.af_).getBackground();
        gradientDrawable.setColor(0xFF5D647F);

        ImageView[] imageViews = {
                (ImageView) layout.findViewById(R.id.aes), (ImageView) layout.findViewById(R.id.aet),
                (ImageView) layout.findViewById(R.id.aeu), (ImageView) layout.findViewById(R.id.aev),
                (ImageView) layout.findViewById(R.id.aew), (ImageView) layout.findViewById(R.id.aex),
        };
        AppLockContentHelper.loadAppIcons(appInfoList, imageViews);
        if (appInfoList.size() > 6) {
            AppCompatImageView animationToast = (AppCompatImageView) layout.findViewById(R.id.aex);
            animationToast.setImageResource(R.drawable.v4);
            animationToast.setVisibility(View.VISIBLE);
        }

        // This style records a display but logs no Content_Viewed event.
        AppLockContentHelper.recordPromotion();
        return layout;
    }

    /**
     * Inflates the StyleSix layout.
     * <p>
     * Features:
     * <ul>
     *   <li>A close button that notifies the listener.</li>
     *   <li>Up to 4 app icons; an overflow view is shown when there are 5 or more apps.</li>
     *   <li>A repeating FlashButton for the promotion action.</li>
     * </ul>
     * The standalone AppLockContentActivity (StyleFive) binds its views the same way.
     * This method is not called from any of the public methods.
     */
    private View createStyleSixView(final ContentListener callback, final String placementName) {
        List<ApplicationInfo> appInfoList = ColorExtractor.getSuggestedLockApps();
        AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleSix() suggestLockAppInfoList.size() = " + appInfoList.size());
        View layout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.j4, null);

        TextView content = (TextView) layout.findViewById(R.id.aep);
        content.setText(AppContextHolder.getContext().getResources().getQuantityString(R.plurals.g, appInfoList.size(), appInfoList.size()));

        promotionButton = (FlashButton) layout.findViewById(R.id.i9);
        promotionButton.setRepeatCount(10);
        promotionButton.startShimmer();
        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleSix() Button is clicked");
                AppLockContentHelper.launchEntranceAndNotify(callback);
                AdAnalyticsReporter.logEvent("Content_Clicked", "Placement_Content", placementName + "_AppLock");
            }
        });

        // Closing only notifies the listener. It opens nothing and does not count a click. The
        // null check is needed here because this path does not go through
        // launchEntranceAndNotify().
        layout.findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onContentHandled("AppLock");
                }
            }
        });

        ImageView[] imageViews = {
                (ImageView) layout.findViewById(R.id.afc), (ImageView) layout.findViewById(R.id.afd),
                (ImageView) layout.findViewById(R.id.afe), (ImageView) layout.findViewById(R.id.aff),
        };
        AppLockContentHelper.loadAppIcons(appInfoList, imageViews);
        // There are four slots, so the overflow view appears exactly when at least one app does
        // not fit. For example, 4 apps gives four icons and no overflow, and 5 apps gives four
        // icons plus the overflow view.
        layout.findViewById(R.id.afg).setVisibility(appInfoList.size() >= 5 ? View.VISIBLE : View.GONE);

        AppLockContentHelper.recordPromotion();
        AdAnalyticsReporter.logEvent("Content_Viewed", "Placement_Content", placementName + "_AppLock");
        return layout;
    }
}
