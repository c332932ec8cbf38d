/*
 * Builds the in-app card that shows up to five apps with background data use as icons, plus a
 * plural count sentence, and handles taps on it. The constructor copies the list it is given.
 * createContentView records a display timestamp in the preference file named by
 * DataThievesContentCreator, and that class reads it back to space out offers of this card. A tap
 * reports the content key to the listener, refreshes the same timestamp and registers follow-up
 * content built from the same list. It then signals the click URL through the content resolver.
 * startContent and releaseContent do nothing.
 */
package com.velvovex.security.apps.antivirus;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.module.whostealdata.recommendrule.DataThievesUserPresentDynamicContent;

import java.util.ArrayList;

public class DataThievesContentCard implements ContentPresenter {

    /**
     * May be null or empty, in which case a tap sends no change notification.
     */
    private final String clickUrl;
    private final ArrayList<AppBackgroundUsageInfo> usageInfos;

    /**
     * A null list becomes an empty one, so createContentView can call size() with no null checks;
     * with zero apps no icon slot is filled and the text uses the zero quantity.
     */
    public DataThievesContentCard(String activityUrl, ArrayList<AppBackgroundUsageInfo> usageInfos) {
        clickUrl = activityUrl;
        if (usageInfos == null) {
            this.usageInfos = new ArrayList<>();
        } else {
            this.usageInfos = new ArrayList<>(usageInfos);
        }
    }

    @Override
    public void startContent() {

    }

    @Override
    public void releaseContent() {
    }

    @NonNull
    @Override
    public String getContentKey() {
        return "DataThieves";
    }

    @Nullable
    @Override
    public View createContentView(@Nullable final StringListener contentClickResult) {
        // Because the time is written here, merely showing the card starts the display interval
        // that DataThievesContentCreator.loadContent checks before offering the card again.
        SettingsManager contentPref = SettingsManager.create(MainApplication.getAppContext(), DataThievesContentCreator.CONTENT_PREF_NAME);
        contentPref.saveLong(DataThievesContentCreator.LAST_DISPLAY_TIMESTAMP_KEY, System.currentTimeMillis());

        LayoutInflater inflater = LayoutInflater.from(MainApplication.getAppContext());
        View view = inflater.inflate(R.layout.jr, null);

        ImageView headerIconView = (ImageView) view.findViewById(R.id.i6);
        headerIconView.setImageResource(R.drawable.xt);
        TextView infoText = (TextView) view.findViewById(R.id.i7);
        View iconContainer = view.findViewById(R.id.i9);

        // Slots fill in list order; a list built by DataThievesContentCreator comes sorted by
        // descending usage, so the first slot holds the heaviest user.
        int appsCount = usageInfos.size();
        if (appsCount > 0) {
            ImageView appIconView = (ImageView) view.findViewById(R.id.agz);
            appIconView.setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(0).packageName));
        }
        if (appsCount > 1) {
            ImageView appIconView = (ImageView) view.findViewById(R.id.ah0);
            appIconView.setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(1).packageName));
        }
        if (appsCount > 2) {
            ImageView appIconView = (ImageView) view.findViewById(R.id.ah1);
            appIconView.setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(2).packageName));
        }
        if (appsCount > 3) {
            ImageView appIconView = (ImageView) view.findViewById(R.id.ah2);
            appIconView.setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(3).packageName));
        }
        // Example: with 5 apps the fifth slot shows the fifth app's icon; with 7 apps it shows the
        // fixed drawable instead, because the five slots cannot hold every app.
        if (appsCount > 4) {
            ImageView appIconView = (ImageView) view.findViewById(R.id.ah3);
            if (appsCount == 5) {
                appIconView.setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(4).packageName));
            } else {
                // More apps than slots: the last slot shows a generic icon
                appIconView.setImageResource(R.drawable.v4);
            }
        }

        Resources resources = MainApplication.getAppContext().getResources();
        // appsCount is passed twice: once to pick the plural form and once as the format argument.
        String infoTextStr = resources.getQuantityString(R.plurals.j, appsCount, appsCount);
        // The count is formatted on its own with localized digits so it can be passed as the
        // substring that receives the bold and red spans.
        String appsCountStr = SpanUtils.formatLocalized(MainApplication.getAppContext(), "%1$d", appsCount);
        infoText.setText(SpanUtils.createMultiSpannedText(infoTextStr, appsCountStr, new Object[] {new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(0xffff0000)} ,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
        // Only the icon container reacts to taps, not the whole inflated view.
        iconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickResult != null) {
                    contentClickResult.onContentKey("DataThieves");
                }
                SettingsManager contentPref = SettingsManager.create(MainApplication.getAppContext(), DataThievesContentCreator.CONTENT_PREF_NAME);
                contentPref.saveLong(DataThievesContentCreator.LAST_DISPLAY_TIMESTAMP_KEY, System.currentTimeMillis());

                // The follow-up content gets the same snapshot the card was drawn from, so it sees
                // exactly the apps shown.
                UserPresentPlacementProvider.registerDynamicContent(new DataThievesUserPresentDynamicContent(usageInfos));

                // Observers registered on this URI learn of the click.
                if (!TextUtils.isEmpty(clickUrl)) {
                    MainApplication.getAppContext().getContentResolver().notifyChange(Uri.parse(clickUrl), null);
                }

                Analytics.logEvent("Content_Clicked", "Placement_Content", "SmartLock_DataThieves");
            }
        });

        // Logged each time a view is created, whether or not it is later attached.
        Analytics.logEvent("Content_Viewed", "Placement_Content", "SmartLock_DataThieves");

        return view;
    }
}
