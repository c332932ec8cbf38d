/*
 * Holds a subtitle and, when onUserPresent runs, opens the main page on the done screen of the
 * junk clean module, passing that subtitle along. The subtitle is the only state, set at
 * construction or restored from a Parcel. getContentKey gives this content a fixed key.
 */
package com.bridazo.test.module.junkclean.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.R;

public class AppJunkCleanUserPresentContent implements IUserPresentDynamicContent {

    private String subtitle;

    public AppJunkCleanUserPresentContent(String subtitle) {
        this.subtitle = subtitle;
    }

    protected AppJunkCleanUserPresentContent(Parcel source) {
        subtitle = source.readString();
    }

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(AppContext.getAppContext(), MainPageActivity.class);
        // NEW_TASK is required because the start comes from the application context, not an
        // Activity; CLEAR_TOP with SINGLE_TOP reuses an existing MainPageActivity on top of its
        // task instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The receiver reads these string keys, so any change to a key or value must be matched
        // there.
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "JunkClean");
        // The toolbar and label text are resolved from resources when the user is present, not at
        // construction, so they follow the current locale.
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", BitmapUtils.getString(R.string.ga));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", BitmapUtils.getString(R.string.sp));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", subtitle);
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        AppContext.getAppContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the subtitle is written, and the Parcel constructor reads it back.
        dest.writeString(subtitle);
    }

    @NonNull
    @Override
    public String getContentKey() {
        // This key is a fixed string equal to the class's simple name.
        return "AppJunkCleanUserPresentContent";
    }

    public static final Parcelable.Creator<AppJunkCleanUserPresentContent> CREATOR = new Parcelable.Creator<AppJunkCleanUserPresentContent>() {
        @Override
        public AppJunkCleanUserPresentContent createFromParcel(Parcel source) {
            return new AppJunkCleanUserPresentContent(source);
        }

        @Override
        public AppJunkCleanUserPresentContent[] newArray(int size) {
            return new AppJunkCleanUserPresentContent[size];
        }
    };

}
