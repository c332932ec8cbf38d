/*
 * Builds SmartLock promotion views for the fast-boost result, the uninstall alert, the app-lock
 * screen and the intruder-selfie screen, and can also launch a done page. Each builder inflates a
 * layout, fills its image, texts and button, and wires the click to
 * SmartLockUtils.handleContentClick. That call turns on smart charging, shows a toast and passes
 * "SmartLock" to the close callback. Each builder then records a promotion and logs a view, so
 * building a view already counts as a display. Builders that keep their button in flashButton let
 * release stop its shimmer, and each SmartLockModule call returns a new instance, so that field
 * belongs to one host.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class SmartLockContent implements AppLockContent, AppLockCustomView,
        DonePageContent, FastBoostContent, ContentView {
    @Override
    @NonNull
    public String getContentKey() {
        return CONTENT_NAME;
    }

    @Override
    @Nullable
    public View createView(FastBoostCallback fastBoostCallback) {
        // FastBoost is the placement passed to the click handler; the event values use the
        // callback's placement name instead.
        return inflateBoostCard("FastBoost", fastBoostCallback);
    }

    @Override
    @Nullable
    public View createView(@Nullable StringListener closeListener) {
        // Builds the uninstall-alert view; if the listener is null, a click only turns on smart
        // charging and shows the toast.
        return inflateAlertCard("UninstallAlert", closeListener);
    }

    @Override
    @Nullable
    public View createLockScreenView(@Nullable ActionCallback closeListener) {
        // Builds the lock-screen view; both the whole group and its button trigger the same click
        // handling.
        return inflateGroupCard("AppLock", closeListener);
    }

    @Override
    @Nullable
    public View createIntruderSelfieView(ActionCallback closeListener) {
        // The intruder-selfie view uses a plain Button, so it has no shimmer for release to stop.
        return inflateButtonCard("IntruderSelfie", closeListener);
    }

    @Override
    public void release() {
        // Stops the button that a builder last stored; a null field means no such view was built.
        if (flashButton != null) {
            flashButton.stopShimmer();
        }
    }

    @Override
    public void launch(Activity activity, String moduleName, String origin,
                       String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        // Opens FullChargingDoneActivity with the page texts, module name and origin as extras;
        // then counts the promotion and logs "DonePage_SmartLock".
        SmartLockUtils.startSmartLockActivity(activity, moduleName,
                origin, toolbarTitle, labelTitle, labelSubtitle);
        SmartLockUtils.recordPromotion();
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", "DonePage_" + getContentKey());
    }

    private View inflateBoostCard(final String placeMentName, final FastBoostCallback fastBoostCallback) {
        DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleTwo()");
        // Inflated with a null parent; the host attaches the returned root.
        View root = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.io, null);
        AppCompatImageView imageView = (AppCompatImageView) root.findViewById(R.id.aen);
        imageView.setImageResource(R.drawable.vb);

        TextView titleTextView = (TextView) root.findViewById(R.id.aeo);
        titleTextView.setText(MainApplication.getAppContext().getString(R.string.i1));

        TextView bodyTextView = (TextView) root.findViewById(R.id.aep);
        bodyTextView.setText(MainApplication.getAppContext().getString(R.string.hy));

        // Stored in the field so that release can stop this shimmer.
        flashButton = (FlashButton) root.findViewById(R.id.aeq);
        flashButton.setText(MainApplication.getAppContext().getString(R.string.sl));
        // The sans-serif-medium family is used from Lollipop on; earlier versions fall back to
        // plain sans-serif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        // The shimmer repeats 10 times.
        flashButton.setRepeatCount(FLASH_REPEAT_COUNT);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleTwo() Button is clicked");
                SmartLockUtils.handleContentClick(placeMentName, fastBoostCallback);
                EventLogger.logEventWithParams(
                        "Content_Clicked", "Placement_Content",
                        fastBoostCallback.getPlacementName() + "_" + CONTENT_NAME);
            }
        });

        SmartLockUtils.recordPromotion();
        // getPlacementName is called here, at build time, with no null check, so fastBoostCallback
        // must be non-null; for a callback named "X" the value is "X_SmartLock".
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content",
                fastBoostCallback.getPlacementName() + "_" + CONTENT_NAME);
        return root;
    }

    /**
     * Uses the same layout and steps as inflateBoostCard, but the events use placeMentName; for
     * example, "UninstallAlert_SmartLock".
     */
    private View inflateAlertCard(final String placeMentName, final StringListener closeListener) {
        DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleTwo()");
        View root = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.io, null);
        AppCompatImageView imageView = (AppCompatImageView) root.findViewById(R.id.aen);
        imageView.setImageResource(R.drawable.vb);

        TextView titleTextView = (TextView) root.findViewById(R.id.aeo);
        titleTextView.setText(MainApplication.getAppContext().getString(R.string.i1));

        TextView bodyTextView = (TextView) root.findViewById(R.id.aep);
        bodyTextView.setText(MainApplication.getAppContext().getString(R.string.hy));

        flashButton = (FlashButton) root.findViewById(R.id.aeq);
        flashButton.setText(MainApplication.getAppContext().getString(R.string.sl));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setRepeatCount(FLASH_REPEAT_COUNT);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleTwo() Button is clicked");
                // handleContentClick skips the callback when closeListener is null.
                SmartLockUtils.handleContentClick(placeMentName, closeListener);
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", placeMentName + "_" + CONTENT_NAME);
            }
        });

        SmartLockUtils.recordPromotion();
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", placeMentName + "_" + getContentKey());
        return root;
    }

    private View inflateGroupCard(final String placeMentName, final ActionCallback closeListener) {
        DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleThree()");
        // Uses a different layout from the alert cards, and no image or text is set here, so those
        // come from the layout itself.
        View root = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.iu, null);
        root.findViewById(R.id.aez).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleThree() View Group is clicked");
                SmartLockUtils.handleContentClick(placeMentName, closeListener);
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", placeMentName + "_" + CONTENT_NAME);
            }
        });

        FlashButton button = (FlashButton) root.findViewById(R.id.af4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleThree() Button is clicked");
                SmartLockUtils.handleContentClick(placeMentName, closeListener);
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", placeMentName + "_" + CONTENT_NAME);
            }
        });
        // Half the usual count: 10 / 2 = 5 repeats.
        button.setRepeatCount(FLASH_REPEAT_COUNT / 2);
        button.startShimmer();

        SmartLockUtils.recordPromotion();
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", placeMentName + "_" + getContentKey());
        return root;
    }

    private View inflateButtonCard(final String placeMentName, final ActionCallback closeListener) {
        DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleFour()");
        View root = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.iw, null);
        ImageView imageView = (ImageView) root.findViewById(R.id.afa);
        imageView.setImageResource(R.drawable.vb);

        TextView titleTextView = (TextView) root.findViewById(R.id.af6);
        // Here the texts take resource ids directly rather than strings resolved from the
        // application context.
        titleTextView.setText(R.string.i1);

        TextView bodyTextView = (TextView) root.findViewById(R.id.af7);
        bodyTextView.setText(R.string.hy);

        Button button = (Button) root.findViewById(R.id.af9);
        button.setText(R.string.sl);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleFour() Button is clicked");
                SmartLockUtils.handleContentClick(placeMentName, closeListener);
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", placeMentName + "_" + CONTENT_NAME);
            }
        });

        // Forces R.id.af8 visible, whatever its state in the layout.
        root.findViewById(R.id.af8).setVisibility(View.VISIBLE);

        // The background of R.id.af_ must be a GradientDrawable or this cast throws; its fill is
        // then set to an opaque color.
        GradientDrawable drawable = (GradientDrawable) root.findViewById(R.id.af_).getBackground();
        drawable.setColor(0xFF66CE00);

        SmartLockUtils.recordPromotion();
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", placeMentName + "_" + getContentKey());

        return root;
    }

    private View inflateFlashCard(final String placeMentName, final StringListener closeListener) {
        DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleFive()");
        View root = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.j2, null);
        flashButton = (FlashButton) root.findViewById(R.id.i9);
        flashButton.setRepeatCount(FLASH_REPEAT_COUNT);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleFive() Button is clicked");
                SmartLockUtils.handleContentClick(placeMentName, closeListener);
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", placeMentName + "_" + CONTENT_NAME);
            }
        });

        SmartLockUtils.recordPromotion();
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", placeMentName + "_" + getContentKey());
        return root;
    }

    /**
     * The latest shimmering button stored by a builder; release stops it.
     */
    private FlashButton flashButton;

    private static final String CONTENT_NAME = "SmartLock";
    /**
     * Number of shimmer repeats; the group card uses half of it.
     */
    private static final int FLASH_REPEAT_COUNT = 10;
}
