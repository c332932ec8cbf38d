/*
 * Carries the details of an idle-call alert through a Parcel so the alert can be shown later, and
 * when onUserPresent runs it starts CallIdleAlertActivity in a new task with those details as
 * intent extras. writeToParcel and the Parcel constructor must agree on field order: the int type,
 * the date, the duration, then the nested CallIdleInfo. getContentKey returns one fixed key for
 * every instance of this content.
 */
package com.bridazo.test.module.callassistant.content;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper.CallIdleInfo;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.CallIdleAlertActivity;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.ReturnsNonNull;

/**
 * Dynamic content to show CallIdleAlertActivity after user present
 */
public class CallIdleAlertDynamicContent implements IUserPresentDynamicContent {
    private int idleType;
    private long date;
    private long callDuration;
    private CallIdleInfo callIdleInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in exactly the order the Parcel constructor reads them, so reordering
        // either side would shift every later value into the wrong field.
        dest.writeInt(idleType);
        dest.writeLong(date);
        dest.writeLong(callDuration);
        dest.writeParcelable(callIdleInfo, 0);
    }

    /**
     * Parcelable requires this static CREATOR, and it rebuilds each instance through the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<CallIdleAlertDynamicContent> CREATOR = new Creator<CallIdleAlertDynamicContent>() {
        @Override
        public CallIdleAlertDynamicContent createFromParcel(Parcel source) {
            return new CallIdleAlertDynamicContent(source);
        }

        @Override
        public CallIdleAlertDynamicContent[] newArray(int size) {
            return new CallIdleAlertDynamicContent[size];
        }
    };
    public CallIdleAlertDynamicContent(Parcel source) {
        idleType = source.readInt();
        date = source.readLong();
        callDuration = source.readLong();
        // The class loader of CallIdleInfo is passed so the nested object can be found when it is
        // read back; a null callIdleInfo written by writeParcelable comes back as null.
        callIdleInfo = source.readParcelable(CallIdleInfo.class.getClassLoader());
    }

    public CallIdleAlertDynamicContent(int idleType, long date, long callDuration, CallIdleInfo callIdleInfo) {
        this.idleType = idleType;
        this.date = date;
        this.callDuration = callDuration;
        this.callIdleInfo = callIdleInfo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(MainApplication.getAppContext(), CallIdleAlertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_IDLE_TYPE", idleType);
        intent.putExtra("EXTRA_CALL_IDLE_INFO", callIdleInfo);
        intent.putExtra("EXTRA_DATE", date);
        intent.putExtra("EXTRA_CALL_DURATION", callDuration);
        // This extra is always true here, so the receiving activity can tell that it was launched
        // by this deferred path.
        intent.putExtra("EXTRA_FROM_USER_PRESENT", true);
        MainApplication.getAppContext().startActivity(intent);
    }

    @ReturnsNonNull
    @Override
    public String getContentKey() {
        // The key is a constant, so every instance of this class reports the same key.
        return "CallIdleAlertDynamicContent";
    }
}
