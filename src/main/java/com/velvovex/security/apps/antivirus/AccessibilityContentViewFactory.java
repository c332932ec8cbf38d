/*
 * Builds the clickable promotion views that ask the user to turn on the app's accessibility
 * service, with one layout per placement. Each interface method forwards to a private builder. The
 * builder inflates a layout and fills in text and images, wires clicks to
 * AccessibilityContentUtils.guideToAccessibilitySettings with a placement name, then records a
 * display and logs a view event before returning. Building a view counts as a display, so every
 * call moves the counters that the validity checks compare against their limits.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Color;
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

import java.util.Random;

/**
 * One instance serves every placement interface. Each create method inflates a new view, and the
 * shared button field keeps only the flash button from the last fast boost, residual junk or
 * style-six view built, so release can stop its shimmer.
 */
public class AccessibilityContentViewFactory implements AppLockContent, AppLockCustomView, FastBoostContent, ContentView, ClipboardContentBase {

    /**
     * Set only by createFastBoostView, createResidualJunkView and createSixView. The app lock and
     * smart lock views hold their flash button in a local variable that release never reaches.
     */
    private FlashButton button;

    /**
     * The same key the creator and the dialog content return; the settings flow passes it to
     * callbacks.
     */
    @NonNull
    @Override
    public String getContentKey() {
        return "Accessibility";
    }

    /**
     * The fast boost callback must be non-null, because its placement name is read for analytics
     * without a check.
     */
    @Nullable
    @Override
    public View createView(FastBoostCallback fastBoostCallback) {
        return createFastBoostView(fastBoostCallback);
    }

    /**
     * Chosen for a StringListener argument. It goes to the residual junk builder with the fixed
     * UninstallAlert placement.
     */
    @Nullable
    @Override
    public View createView(@Nullable StringListener callback) {
        return createResidualJunkView(callback);
    }

    /**
     * The callback may be null here; it is only handed to the settings flow, which checks it.
     */
    @Nullable
    @Override
    public View createLockScreenView(@Nullable ActionCallback callback) {
        return createAppLockView(callback);
    }

    /**
     * Goes to the smart lock layout, which is counted under the SmartLock placement.
     */
    @Nullable
    @Override
    public View createContentView(@Nullable StringListener callback) {
        return createSmartLockView(callback);
    }

    /**
     * Nothing to do here, because each view starts its shimmer when it is built.
     */
    @Override
    public void startContent() {

    }

    /**
     * Reuses the style-four builder with the IntruderSelfie placement. That view has a plain
     * button and no shimmer.
     */
    @Nullable
    @Override
    public View createIntruderSelfieView(ActionCallback callback) {
        return createFourView(callback, "IntruderSelfie");
    }

    /**
     * Acts only on the button from the latest fast boost, residual junk or style-six build; if
     * there was no such build the field is null and nothing happens.
     */
    @Override
    public void release() {
        if (button != null) {
            button.stopShimmer();
        }
    }

    /**
     * UI for Fast Boost placement
     */
    private View createFastBoostView(final FastBoostCallback fastBoostCallback) {
        Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleTwoForFastBoost()");

        // Inflated without a parent, so the caller must attach the returned view.
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.im, null);

        AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.aen);
        imageView.setImageResource(R.drawable.uu);

        TextView titleView = (TextView) view.findViewById(R.id.aeo);
        titleView.setText(MainApplication.getAppContext().getString(R.string.h4));

        TextView descView = (TextView) view.findViewById(R.id.aep);
        descView.setText(MainApplication.getAppContext().getString(R.string.gx));

        // Overwrites any button kept from an earlier build, so release reaches only this one.
        button = (FlashButton) view.findViewById(R.id.aeq);
        button.setText(MainApplication.getAppContext().getString(R.string.sl));
        // API 21 and later use the sans-serif-medium family; older versions fall back to plain
        // sans serif.
        if (Build.VERSION.SDK_INT >= 21) {
            button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            button.setTypeface(Typeface.SANS_SERIF);
        }
        button.setRepeatCount(10);
        // Shimmer starts as soon as the view is built, before it is attached, and runs until
        // release stops it.
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleTwoForFastBoost() Button is clicked.");
                // Opens settings first and then logs the click. The settings flow raises the click
                // count and sends the content key to the callback.
                AccessibilityContentUtils.guideToAccessibilitySettings(fastBoostCallback, "FastBoost");
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", fastBoostCallback.getPlacementName() + "_Accessibility");
            }
        });

        // Counted as a display at build time, even if the view is never shown, which starts the
        // waiting interval read by the validity checks.
        AccessibilityContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", fastBoostCallback.getPlacementName() + "_Accessibility");
        return view;
    }

    /**
     * UI for Residual Junk uninstall alert dialog
     */
    private View createResidualJunkView(final ActionCallback callback) {
        Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleTwoForResidualJunk()");

        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.im, null);

        AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.aen);
        imageView.setImageResource(R.drawable.uu);

        TextView titleView = (TextView) view.findViewById(R.id.aeo);
        titleView.setText(MainApplication.getAppContext().getString(R.string.h5));

        TextView descView = (TextView) view.findViewById(R.id.aep);
        // The number in the text changes on each build: nextInt(300) gives 0 to 299, and adding
        // 200 gives 200 to 499, so a draw of 57 shows 257.
        descView.setText(MainApplication.getAppContext().getString(R.string.gy, String.valueOf(new Random().nextInt(300) + 200)));

        button = (FlashButton) view.findViewById(R.id.aeq);
        button.setText(MainApplication.getAppContext().getString(R.string.sl));
        if (Build.VERSION.SDK_INT >= 21) {
            button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            button.setTypeface(Typeface.SANS_SERIF);
        }
        button.setRepeatCount(10);
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleTwoForResidualJunk() Button is clicked");
                // The fixed UninstallAlert placement makes the settings flow show its separate
                // hint text.
                AccessibilityContentUtils.guideToAccessibilitySettings(callback, "UninstallAlert");
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", "UninstallAlert_Accessibility");
            }
        });

        AccessibilityContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", "UninstallAlert_Accessibility");
        return view;
    }

    /**
     * UI for AppLock
     */
    private View createAppLockView(final ActionCallback callback) {
        Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock()");

        // A different layout from the boost and junk views, in which both the whole content area
        // and the button are clickable.
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.ip, null);

        TextView titleView = (TextView) view.findViewById(R.id.af2);
        titleView.setText(MainApplication.getAppContext().getString(R.string.h3));

        TextView descView = (TextView) view.findViewById(R.id.af3);
        descView.setText(MainApplication.getAppContext().getString(R.string.gw));

        View content = view.findViewById(R.id.aez);
        // The content area and the button both open settings, and each click adds one to the click
        // count, so two clicks on one view can reach the default limit of two.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock() ViewGroup is clicked");
                AccessibilityContentUtils.guideToAccessibilitySettings(callback, "AppLock");
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", "AppLock_Accessibility");
            }
        });

        // Local variable, so release cannot stop this shimmer.
        final FlashButton button = (FlashButton) view.findViewById(R.id.af4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock() Button is clicked");
                AccessibilityContentUtils.guideToAccessibilitySettings(callback, "AppLock");
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", "AppLock_Accessibility");
            }
        });
        button.setRepeatCount(10);
        button.startShimmer();

        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", "AppLock_Accessibility");
        AccessibilityContentUtils.recordPromoted();
        return view;
    }

    private View createSmartLockView(final ActionCallback callback) {
        Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock()");

        // Same structure as the app lock view but on its own layout, with no title or description
        // set here; clicks and counts go under the SmartLock placement.
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.iq, null);

        View content = view.findViewById(R.id.aez);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock() ViewGroup is clicked");
                AccessibilityContentUtils.guideToAccessibilitySettings(callback, "SmartLock");
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", "SmartLock" + "_Accessibility");
            }
        });

        final FlashButton button = (FlashButton) view.findViewById(R.id.af4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock() Button is clicked");
                AccessibilityContentUtils.guideToAccessibilitySettings(callback, "SmartLock");
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", "SmartLock" + "_Accessibility");
            }
        });
        button.setRepeatCount(10);
        button.startShimmer();

        AccessibilityContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", "SmartLock" + "_Accessibility");
        return view;
    }

    /**
     * UI for Intruder selfie
     */
    private View createFourView(final ActionCallback callback, final String placement) {
        Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleFour()");
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.iw, null);
        ((ImageView) view.findViewById(R.id.afa)).setImageResource(R.drawable.uu);
        ((TextView) view.findViewById(R.id.af6)).setText(R.string.h3);
        ((TextView) view.findViewById(R.id.af7)).setText(R.string.gw);

        // A plain Button rather than a FlashButton, so this view has nothing for release to stop.
        Button viewById = (Button) view.findViewById(R.id.af9);
        viewById.setText(R.string.sl);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleFour() Button is clicked");
                AccessibilityContentUtils.guideToAccessibilitySettings(callback, placement);
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_Accessibility");
            }
        });
        // Hides af8, then recolors af_, whose background must be a GradientDrawable for the cast
        // to succeed. The ARGB string starts with FF, so the color is fully opaque.
        view.findViewById(R.id.af8).setVisibility(View.GONE);

        ((GradientDrawable) view.findViewById(R.id.af_).getBackground()).setColor(Color.parseColor("#FF02BFA5"));

        AccessibilityContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_Accessibility");
        return view;
    }

    /**
     * Uses the same j3 layout as the dialog contents, but as an inline view that reports to a
     * callback instead of a dialog.
     */
    private View createSixView(final ActionCallback callback, final String placement) {
        Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleSix()");
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.j3, null);

        button = (FlashButton) view.findViewById(R.id.i9);
        button.setRepeatCount(10);
        button.startShimmer();
        // The placement passed in by the caller decides the settings hint text and the analytics
        // names.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleSix() Button is clicked");
                AccessibilityContentUtils.guideToAccessibilitySettings(callback, placement);
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_Accessibility");
            }
        });

        // The i4 child only passes the content key to the callback. Unlike the main button, it
        // opens no settings and adds no click.
        view.findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onContentKey("Accessibility");
                }
            }
        });

        AccessibilityContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_Accessibility");

        return view;
    }

}
