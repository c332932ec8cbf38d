package net.vallara;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The ad SDK's provider, reached from every process. It writes the user's GDPR state as the IAB
 * consent keys in the app's default preferences, where the ad networks' SDKs read it.
 */
public class AcbAdsProvider extends ContentProvider {

    private static final String METHOD_WRITE_IAB_GDPR_PREFERENCE = "METHOD_WRITE_IAB_GDPR_PREFERENCE";
    private static final String IAB_SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    private static final String IAB_CONSENT_GRANTED = "IABConsent_ConsentGranted";

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + "." + AcbAdsProvider.class.getName());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_WRITE_IAB_GDPR_PREFERENCE.equals(method) && extras != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            prefs.edit()
                    .putString(IAB_SUBJECT_TO_GDPR, extras.getBoolean("isGdprUser") ? "1" : "0")
                    .putBoolean(IAB_CONSENT_GRANTED, extras.getBoolean("isGdprConsentGranted"))
                    .apply();
        }
        return new Bundle();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
