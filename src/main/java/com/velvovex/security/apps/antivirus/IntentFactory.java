package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Intents that send the user to get or manage an app.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /** Opens the app's store page; the referrer key travels as the page's "pcampaignid". */
    public static Intent createInstallIntent(String packageName, String referrer) {
        Uri.Builder uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(referrer)) {
            uri.appendQueryParameter("pcampaignid", referrer);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return intent;
    }

    /** Without a store app: the system's settings screen. */
    public static Intent createFallbackIntent() {
        return new Intent(android.provider.Settings.ACTION_SETTINGS);
    }

    /** The system's details page of the installed app. */
    public static Intent createPackageDetailsIntent(String packageName) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }
}
