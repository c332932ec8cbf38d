/*
 * Builds the organizer promotion card for several hosts: fast boost, uninstall alert, app lock,
 * intruder selfie and smart lock. It also opens the organizer done page. Each public entry point
 * picks a private builder and a placement name. Each builder inflates a fresh layout, fills in its
 * texts and icon, and sends clicks to OrganizerHelper.launchOrganizer with that placement. Each
 * builder also calls OrganizerHelper.recordView, so building a view counts as a display for the
 * validity checks. The builders that use a shimmer button store it in flashButton, which release
 * later stops.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

public class OrganizerContentView implements AppLockContent, AppLockCustomView, DonePageContent, FastBoostContent, ContentView, ClipboardContentBase {
    /**
     * Holds only the most recently built shimmer button; each builder overwrites it, so release
     * stops the latest one only.
     */
    private FlashButton flashButton;

    @NonNull
    @Override
    public String getContentKey() {
        return "NotificationOrganizer";
    }

    @Nullable
    @Override
    public View createView(FastBoostCallback callback) {
        // Fast-boost slot; its placement name comes from the callback rather than a fixed string.
        return createStyleTwoView(callback);
    }

    @Nullable
    @Override
    public View createView(@Nullable StringListener callback) {
        // Uninstall-alert slot, using the same layout as the fast-boost card but with a fixed
        // placement.
        return createStyleTwoPlacementView(callback, "UninstallAlert");
    }

    @Nullable
    @Override
    public View createLockScreenView(@Nullable ActionCallback callback) {
        // App-lock screen slot with placement "AppLock".
        return createAppLockView(callback, "AppLock");
    }

    @Nullable
    @Override
    public View createIntruderSelfieView(ActionCallback callback) {
        // Intruder-selfie slot, which uses the plain-button layout without shimmer.
        return createStyleFourView(callback, "IntruderSelfie");
    }

    @Nullable
    @Override
    public View createContentView(@Nullable StringListener callback) {
        // Smart-lock slot with placement "SmartLock".
        return createSmartLockView(callback, "SmartLock");
    }

    @Override
    public void startContent() {
    }

    @Override
    public void release() {
        // Null until a shimmer builder has run, so calling release first is a no-op.
        if (flashButton != null) {
            flashButton.stopShimmer();
        }
    }

    @Override
    public void launch(Activity activity, String origin, String messageTitle, String messageBody, CharSequence typeTitle, CharSequence expandUrl) {
        // Opens the organizer's done page and then counts it as a display under placement
        // "DonePage".
        OrganizerHelper.showDetailPage(activity, origin, messageTitle, messageBody, typeTitle, expandUrl);
        OrganizerHelper.recordView("DonePage");
    }

    private View createStyleTwoView(FastBoostCallback callback) {
        Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleTwo()");
        // Inflated without a parent, so the caller must attach the returned view.
        View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.io, null);
        AppCompatImageView icon = (AppCompatImageView) view.findViewById(R.id.aen);
        icon.setImageResource(R.drawable.v7);

        TextView title = (TextView) view.findViewById(R.id.aeo);
        title.setText(R.string.hv);

        TextView subTitle = (TextView) view.findViewById(R.id.aep);
        subTitle.setText(R.string.hu);

        flashButton = (FlashButton) view.findViewById(R.id.aeq);
        flashButton.setText(R.string.ht);
        // sans-serif-medium is available from API 21; older devices fall back to the plain
        // sans-serif face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        // Shimmers 10 times; the lock-screen cards use 5.
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleTwo() Button is clicked");
                // launchOrganizer may invoke the callback, and on the path where the organizer can
                // be entered it also counts the click.
                OrganizerHelper.launchOrganizer(callback, "FastBoost");
                Analytics.logEvent("Content_Clicked", "Placement_Content", callback.getPlacementName() + "_NotificationOrganizer");
            }
        });
        // Counted as a display as soon as the view is built, whether or not it is ever attached.
        OrganizerHelper.recordView(callback.getPlacementName());
        return view;
    }

    private View createStyleTwoPlacementView(ActionCallback callback, String placementName) {
        // Copied into a final local so the click listener can capture it.
        final String placement = placementName;
        Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleTwo()");
        View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.io, null);
        AppCompatImageView icon = (AppCompatImageView) view.findViewById(R.id.aen);
        icon.setImageResource(R.drawable.v7);

        TextView title = (TextView) view.findViewById(R.id.aeo);
        title.setText(R.string.hv);

        TextView subTitle = (TextView) view.findViewById(R.id.aep);
        subTitle.setText(R.string.hu);

        flashButton = (FlashButton) view.findViewById(R.id.aeq);
        flashButton.setText(R.string.ht);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleTwo() Button is clicked");
                // Same flow as the fast-boost card, but the placement is the fixed name passed in.
                OrganizerHelper.launchOrganizer(callback, placement);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
            }
        });
        OrganizerHelper.recordView(placement);
        return view;
    }

    private View createAppLockView(ActionCallback callback, String placementName) {
        final String placement = placementName;
        Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToAppLock()");
        View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.is, null);
        // The whole container is clickable and does the same as the button, so a tap anywhere on
        // the card launches the organizer.
        view.findViewById(R.id.aez).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToAppLock() ViewGroup is clicked");
                OrganizerHelper.launchOrganizer(callback, placement);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
            }
        });
        // The shimmer starts only after both listeners are set.
        flashButton = (FlashButton) view.findViewById(R.id.af4);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToAppLock() Button is clicked");
                OrganizerHelper.launchOrganizer(callback, placement);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
            }
        });
        flashButton.setRepeatCount(5);
        flashButton.startShimmer();
        OrganizerHelper.recordView(placement);
        return view;
    }

    private View createSmartLockView(ActionCallback callback, String placementName) {
        final String placement = placementName;
        Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToSmartLock()");
        View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.it, null);
        // Same wiring as the app-lock card, but on a different layout.
        view.findViewById(R.id.aez).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToSmartLock() ViewGroup is clicked");
                OrganizerHelper.launchOrganizer(callback, placement);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
            }
        });
        flashButton = (FlashButton) view.findViewById(R.id.af4);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToSmartLock() Button is clicked");
                OrganizerHelper.launchOrganizer(callback, placement);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
            }
        });
        flashButton.setRepeatCount(5);
        flashButton.startShimmer();
        OrganizerHelper.recordView(placement);
        return view;
    }

    private View createStyleFourView(ActionCallback callback, String placementName) {
        final String placement = placementName;
        Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleFour()");
        // Builds a card with a plain Button, so flashButton is not touched and release has nothing
        // to stop here.
        View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.iw, null);
        ImageView icon = (ImageView) view.findViewById(R.id.afa);
        icon.setImageResource(R.drawable.v7);
        TextView title = (TextView) view.findViewById(R.id.af6);
        title.setText(R.string.hv);
        TextView subTitle = (TextView) view.findViewById(R.id.af7);
        subTitle.setText(R.string.hu);

        Button button = (Button) view.findViewById(R.id.af9);
        button.setText(R.string.ht);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleFour() Button is clicked");
                OrganizerHelper.launchOrganizer(callback, placement);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
            }
        });

        // The close view is only made visible here; no click listener is attached to it in this
        // builder.
        View closeView = view.findViewById(R.id.af8);
        closeView.setVisibility(View.VISIBLE);

        // Assumes the background is a GradientDrawable; any other drawable type would make this
        // cast throw ClassCastException.
        Drawable drawable = view.findViewById(R.id.af_).getBackground();
        ((GradientDrawable) drawable).setColor(0xFF00BAFF);
        OrganizerHelper.recordView(placement);
        return view;
    }

    private View createStyleFiveView(ActionCallback callback, String placementName) {
        final String placement = placementName;
        Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleFive()");
        // Builds a shimmering-button card from layout j0 with the same click and view recording as
        // the other builders.
        View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.j0, null);
        flashButton = (FlashButton) view.findViewById(R.id.i9);
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleFive() Button is clicked");
                OrganizerHelper.launchOrganizer(callback, placement);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
            }
        });

        OrganizerHelper.recordView(placement);
        return view;
    }

}
