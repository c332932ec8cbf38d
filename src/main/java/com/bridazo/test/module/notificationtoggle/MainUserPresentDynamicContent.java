/*
 * Defers an action until the user is present: it then opens the main page. When a function name is
 * given, it also asks the page to jump there, with "Toggle" as the origin. Its only state,
 * functionName, is written and read back as one string, so it survives being parceled.
 */
package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.NonNull;

public class MainUserPresentDynamicContent implements IUserPresentDynamicContent{

    private String functionName;

    public MainUserPresentDynamicContent(String functionName) {
        this.functionName = functionName;
    }

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        // NEW_TASK is required when starting from the application context rather than an Activity;
        // CLEAR_TOP with SINGLE_TOP reuses a running MainPageActivity instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A null or empty name launches the main page plainly, with neither extra set.
        if (!TextUtils.isEmpty(functionName)) {
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", functionName);
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
        }

        MainApplication.getAppContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(functionName);
    }

    public static final Parcelable.Creator<MainUserPresentDynamicContent> CREATOR
            = new Parcelable.Creator<MainUserPresentDynamicContent>() {
        public MainUserPresentDynamicContent createFromParcel(Parcel in) {
            return new MainUserPresentDynamicContent(in);
        }

        public MainUserPresentDynamicContent[] newArray(int size) {
            return new MainUserPresentDynamicContent[size];
        }
    };

    /**
     * Reads exactly the one string that writeToParcel writes; any added field must be written and
     * read in the same order in both.
     */
    public MainUserPresentDynamicContent (Parcel in) {
        functionName = in.readString();
    }

    @NonNull
    @Override
    public String getContentKey() {
        // The key is fixed, so it is the same for every instance whatever functionName holds.
        return "MainUserPresentDynamicContent";
    }
}
