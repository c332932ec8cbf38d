/*
 * Builds the cards that promote usage access inside other screens: one for a fast-boost flow, one
 * for a residual-junk flow, and further layout styles. Each builder inflates a layout, fills the
 * icon and text, and wires a button to UsageAccessContentUtils.processCallAction. At build time
 * each builder also records one promotion and logs Content_Viewed. Clicks log Content_Clicked
 * under a placement name plus "_UsageAccess". The shimmering button is kept in a field so
 * release() can stop it.
 */
package com.velvovex.security.apps.antivirus;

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

import java.util.Random;

public class UsageAccessContent implements FastBoostContent, ContentView {

    /**
     * Holds the shimmering button of the most recent view built by the fast-boost, residual-junk
     * or style-six builder. Building another view replaces it, so release() only stops the latest
     * one.
     */
    private FlashButton button;

    @MainThread
    @Override
    public String getContentKey() {
        // The same key that UsageAccessContentCreator reports and that processCallAction passes to
        // the callback.
        return "UsageAccess";
    }

    @NonNull
    @Override
    public View createView(FastBoostCallback fastBoostCallback) {
        // Each call inflates a fresh view and counts another promotion.
        return createFastBoostView(fastBoostCallback);
    }

    @NonNull
    @Override
    public View createView(@NonNull StringListener callback) {
        // This overload always uses the fixed placement "UninstallAlert", whatever the callback
        // is.
        return createResidualJunkView(callback);
    }

    @Override
    public void release() {
        // The null check covers a release() that comes before any builder has assigned the button.
        Logger.log("RR_CONTENT", "UsageAccessContent release()");
        if (button != null) {
            button.stopShimmer();
        }
    }

    private View createFastBoostView(final FastBoostCallback fastBoostCallback) {
        Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleTwoForFastBoost()");
        // Inflated with no parent, so layout params from the XML root are not applied until the
        // caller attaches the view.
        final View contentView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.im, null);
        AppCompatImageView iconView = (AppCompatImageView) contentView.findViewById(R.id.aen);
        iconView.setImageResource(R.drawable.uu);

        TextView titleView = ((TextView) contentView.findViewById(R.id.aeo));
        titleView.setText(AppContext.getAppContext().getString(R.string.i_));

        TextView messageView = ((TextView) contentView.findViewById(R.id.aep));
        messageView.setText(AppContext.getAppContext().getString(R.string.i3));

        button = (FlashButton) contentView.findViewById(R.id.aeq);
        button.setText(AppContext.getAppContext().getString(R.string.sl));

        // On API 21 and above the button uses the sans-serif-medium family; earlier versions get
        // plain sans serif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            button.setTypeface(Typeface.SANS_SERIF);
        }

        // The shimmer repeats 10 times until release() stops it.
        button.setRepeatCount(10);
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleTwoForFastBoost() Button is clicked");
                // The placement passed to processCallAction is the fixed "FastBoost", while the
                // analytics value comes from the callback's getPlacementName().
                UsageAccessContentUtils.processCallAction(fastBoostCallback, "FastBoost");
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", fastBoostCallback.getPlacementName() + "_UsageAccess");
            }
        });
        // Counted as soon as the view is built, before the caller shows it. A view that is built
        // but never displayed still raises the promoted count and resets the interval clock.
        UsageAccessContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", fastBoostCallback.getPlacementName() + "_UsageAccess");
        return contentView;
    }

    private View createResidualJunkView(final ActionCallback callback) {
        Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleTwoForResidualJunk()");
        final View contentView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.im, null);
        AppCompatImageView iconView = (AppCompatImageView) contentView.findViewById(R.id.aen);
        iconView.setImageResource(R.drawable.uu);

        TextView titleView = ((TextView) contentView.findViewById(R.id.aeo));
        titleView.setText(AppContext.getAppContext().getString(R.string.ia));

        TextView messageView = ((TextView) contentView.findViewById(R.id.aep));
        // Fills the message template with a random whole number from 200 to 499: nextInt(300)
        // gives 0..299, then 200 is added. A new value is drawn on every build.
        messageView.setText(AppContext.getAppContext().getString(R.string.i4, String.valueOf(new Random().nextInt(300) + 200)));

        button = (FlashButton) contentView.findViewById(R.id.aeq);
        button.setText(AppContext.getAppContext().getString(R.string.sl));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            button.setTypeface(Typeface.SANS_SERIF);
        }

        button.setRepeatCount(10);
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleTwoForResidualJunk() Button is clicked");
                // Both the processCallAction placement and the analytics value use the fixed
                // "UninstallAlert".
                UsageAccessContentUtils.processCallAction(callback, "UninstallAlert");
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", "UninstallAlert_UsageAccess");
            }
        });
        UsageAccessContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", "UninstallAlert_UsageAccess");
        return contentView;
    }

    /**
     * In style three, the whole container and the button run the same action. A click on either
     * one starts the grant flow and counts one click.
     */
    private View createStyleThreeView(final ActionCallback callback, final String placementName) {
        Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleThree()");
        final View contentView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.iq, null);
        TextView titleView = ((TextView) contentView.findViewById(R.id.af2));
        titleView.setText(R.string.ib);

        TextView messageView = ((TextView) contentView.findViewById(R.id.af3));
        messageView.setText(R.string.i5);

        contentView.findViewById(R.id.aez).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleThree() ViewGroup is clicked");
                UsageAccessContentUtils.processCallAction(callback, placementName);
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_UsageAccess");
            }
        });

        // A local variable, not the field, so release() never stops this button's shimmer.
        FlashButton button = (FlashButton) contentView.findViewById(R.id.af4);
        button.setText(R.string.sl);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleThree() Button is clicked");
                UsageAccessContentUtils.processCallAction(callback, placementName);
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_UsageAccess");
            }
        });

        button.setRepeatCount(10);
        button.startShimmer();

        UsageAccessContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_UsageAccess");
        return contentView;
    }


    /**
     * Style four uses a plain Button with no shimmer, makes the af8 view visible and recolours the
     * background drawable of af_.
     */
    private View createStyleFourView(final ActionCallback callback, final String placementName) {
        Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleFour()");
        final View contentView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.iw, null);
        ImageView iconView = (ImageView) contentView.findViewById(R.id.afa);
        iconView.setImageResource(R.drawable.uu);

        TextView titleView = ((TextView) contentView.findViewById(R.id.af6));
        titleView.setText(R.string.i9);

        TextView messageView = ((TextView) contentView.findViewById(R.id.af7));
        messageView.setText(R.string.i2);

        Button button = (Button) contentView.findViewById(R.id.af9);
        button.setText(R.string.sl);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleFour() Button is clicked");
                UsageAccessContentUtils.processCallAction(callback, placementName);
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_UsageAccess");
            }
        });

        contentView.findViewById(R.id.af8).setVisibility(View.VISIBLE);
        // The cast requires that view's background to be a GradientDrawable; any other drawable
        // type throws ClassCastException. setColor replaces the fill with one solid color.
        GradientDrawable bgDrawable = (GradientDrawable) contentView.findViewById(R.id.af_).getBackground();
        bgDrawable.setColor(0xFF02BFA5);

        UsageAccessContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_UsageAccess");
        return contentView;
    }

    /**
     * Style six stores its button in the field like the first two builders, so release() stops it.
     */
    private View createStyleSixView(final ActionCallback callback, final String placementName) {
        Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleSix()");
        final View contentView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.j3, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.i7);
        titleView.setText(R.string.i9);

        button = (FlashButton) contentView.findViewById(R.id.i9);
        button.setRepeatCount(10);
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "UsageAccessContent createContentViewStyleSix() Button is clicked");
                UsageAccessContentUtils.processCallAction(callback, placementName);
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_UsageAccess");
            }
        });

        // The close icon only reports the content key; unlike the main button, it opens no
        // settings and adds no click.
        contentView.findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null-checked here; the main button passes callback straight to
                // processCallAction, which does its own null check.
                if (callback != null) {
                    callback.onContentKey("UsageAccess");
                }
            }
        });

        UsageAccessContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_UsageAccess");
        return contentView;
    }

}
