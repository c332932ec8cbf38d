/*
 * When the user becomes present, this Parcelable content opens the main page activity with extras
 * that ask it to jump to the CPU function and tag the origin. It holds no fields, so the parcel
 * round trip writes nothing and reads nothing. The only other output is a fixed content key.
 */
package com.bridazo.test.module.cpucooler.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.NonNull;

public class CpuUserPresentDynamicContent implements IUserPresentDynamicContent {

    /**
     * Nothing is read from the source parcel because writeToParcel writes nothing; if fields are
     * ever added, both sides must read and write them in the same order.
     */
    public static final Parcelable.Creator<CpuUserPresentDynamicContent> CREATOR = new Parcelable.Creator<CpuUserPresentDynamicContent>() {
        @Override
        public CpuUserPresentDynamicContent createFromParcel(Parcel source) {
            return new CpuUserPresentDynamicContent();
        }

        @Override
        public CpuUserPresentDynamicContent[] newArray(int size) {
            return new CpuUserPresentDynamicContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public void onUserPresent() {
        final Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity. CLEAR_TOP with SINGLE_TOP reuses an existing main page instance instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        MainApplication.getAppContext().startActivity(intent);
    }

    @NonNull
    @Override
    public String getContentKey() {
        // The key is a constant, so every instance reports the same key.
        return "CpuUserPresentDynamicContent";
    }
}
