/*
 * Done-page content entry for the auto booster. launch opens ContentDetailActivity with the
 * titles, module name and origin as extras, then counts the promotion. The prefs name and keys are
 * package-visible so that AutoBoosterContentValidator reads the same count and time written here.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public class AutoBoosterContentCreator implements DonePageContent {
    static final String CONTENT_PREFS = "optimizer_auto_booster_content";
    final static String KEY_PROMOTED_COUNT = "AUTO_BOOSTER_HAS_PROMOTED_COUNT";
    final static String KEY_LAST_PROMOTED_TIME = "AUTO_BOOSTER_LAST_PROMOTED_TIME";
    /**
     * Prefix for the analytics value; "DonePage" gives "DonePage_AutoBooster".
     */
    private String placement;

    public AutoBoosterContentCreator(String placement) {
        this.placement = placement;
    }

    @Override
    @NonNull
    public String getContentName() {
        return "AutoBooster";
    }

    @Override
    public void launch(Activity launchingActivity, String requestPlacement, String reqOrigin, String toolbarTitle, CharSequence title, CharSequence subtitle) {
        Intent intent = new Intent(launchingActivity, ContentDetailActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        // Null titles become empty strings, so the extra is always present.
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", title == null ? "" : title);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", subtitle == null ? "" : subtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", requestPlacement);
        intent.putExtra("EXTRA_KEY_ORIGIN", reqOrigin);
        launchingActivity.startActivity(intent);
        launchingActivity.overridePendingTransition(0, 0);
        // Recorded after the activity start: each launch raises the count by one, for example 2 to
        // 3, and sets the last time to now.
        recordPromotion();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_" + getContentName());
    }

    private void recordPromotion() {
        SettingsManager settingsManager = SettingsManager.create(AppContext.getAppContext(), CONTENT_PREFS);
        int count = settingsManager.readInt(KEY_PROMOTED_COUNT, 0);
        settingsManager.saveInt(KEY_PROMOTED_COUNT, ++count);
        settingsManager.saveLong(KEY_LAST_PROMOTED_TIME, System.currentTimeMillis());
    }

}
