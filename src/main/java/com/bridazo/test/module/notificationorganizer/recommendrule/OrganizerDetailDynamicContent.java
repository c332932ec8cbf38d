/*
 * When onUserPresent is called, starts the main page activity with extras that ask it to open the
 * notification organizer detail screen, passing the stored origin name. The one string field is
 * written by writeToParcel and read back by the protected Parcel constructor through CREATOR, so
 * the object can be carried inside a Parcel until it runs.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.NonNull;

public class OrganizerDetailDynamicContent implements IUserPresentDynamicContent{
    private String originName;

    public OrganizerDetailDynamicContent(String originName) {
        this.originName = originName;
    }


    @Override
    public void onUserPresent() {
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        // NEW_TASK is required because startActivity is called on the application context rather
        // than an Activity. CLEAR_TOP with SINGLE_TOP reuses an existing MainPageActivity instead
        // of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", this.originName);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
        MainApplication.getAppContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originName);
    }

    /**
     * Reads in the same order writeToParcel writes, so any added field must be written and read in
     * matching order.
     */
    protected OrganizerDetailDynamicContent(Parcel in) {
        this.originName = in.readString();
    }

    public static final Parcelable.Creator<OrganizerDetailDynamicContent> CREATOR = new Parcelable.Creator<OrganizerDetailDynamicContent>() {
        @Override
        public OrganizerDetailDynamicContent createFromParcel(Parcel source) {
            return new OrganizerDetailDynamicContent(source);
        }

        @Override
        public OrganizerDetailDynamicContent[] newArray(int size) {
            return new OrganizerDetailDynamicContent[size];
        }
    };

    @Override
    @NonNull
    public String getContentKey() {
        // A fixed key, different from the one OrganizerDynamicContent returns.
        return "OrganizerDetailDynamicContent";
    }
}
