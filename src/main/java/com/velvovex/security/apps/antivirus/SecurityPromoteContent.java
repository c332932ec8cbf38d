/*
 * Builds the in-page security promotion card and handles its click. Creating the view stores the
 * current time under the key SecurityContentCreator reads for its interval check, so each creation
 * restarts that interval. A click passes the content key to the listener and registers a
 * SecurityUserPresentDynamicContent with UserPresentPlacementProvider. When the placement name is
 * not empty, the click also signals a content-resolver change on that name parsed as a URI.
 */
package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.security.recommendrule.SecurityUserPresentDynamicContent;

public class SecurityPromoteContent implements ContentPresenter {
    static final String CONTENT_PREFS_NAME = "optimizer_security_content";
    static final String KEY_LAST_PROMOTED_TIME = "PREF_KEY_SECURITY_LAST_PROMOTED_TIME";

    /**
     * Holds the placement name passed to the constructor; handleClick parses it as a URI for
     * notifyChange.
     */
    private String notifyUri = null;

    SecurityPromoteContent(String placementName) {
        this.notifyUri = placementName;
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "Security";
    }

    @Override
    public void startContent() {
    }

    @Override
    public void release() {
    }

    @Nullable
    @Override
    public View createContentView(@Nullable final StringListener listener) {
        final LayoutInflater inflater = LayoutInflater.from(MainApplication.getAppContext());
        View view = inflater.inflate(R.layout.jq, null);
        ImageView securityIcon = (ImageView) view.findViewById(R.id.i6);
        securityIcon.setImageResource(R.drawable.w8);
        TextView securityDes = (TextView) view.findViewById(R.id.i7);
        securityDes.setText(R.string.wu);
        View actionBtn = view.findViewById(R.id.i9);
        actionBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleClick(listener);
          }
        });
        // Marked as viewed when the view is created, not when it appears on screen, so building
        // the view alone logs a view and resets the interval.
        markViewed();
        return view;
    }

    private void markViewed() {
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", "SmartLock_Security");
        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), CONTENT_PREFS_NAME);
        settings.saveLong(KEY_LAST_PROMOTED_TIME, System.currentTimeMillis());
    }

    private void handleClick(@Nullable StringListener listener) {
        if (listener != null) {
            // The listener is optional; a null listener simply receives nothing.
            listener.onContentKey(getContentKey());
        }
        UserPresentPlacementProvider.registerDynamicContent(new SecurityUserPresentDynamicContent());

        // TextUtils.isEmpty treats both null and "" as empty, so neither is parsed as a URI.
        if (!TextUtils.isEmpty(notifyUri)) {
            MainApplication.getAppContext().getContentResolver().notifyChange(Uri.parse(notifyUri), null);
        }

        EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", "SmartLock_Security");

    }
}
