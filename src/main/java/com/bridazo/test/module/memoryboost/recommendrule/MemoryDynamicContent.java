package com.bridazo.test.module.memoryboost.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageActivity;

/**
 * User-present content that opens the memory boost from the main page. It holds no state.
 */
public class MemoryDynamicContent implements IUserPresentDynamicContent {

    public static final Parcelable.Creator<MemoryDynamicContent> CREATOR = new Parcelable.Creator<MemoryDynamicContent>() {
        @Override
        public MemoryDynamicContent createFromParcel(Parcel source) {
            return new MemoryDynamicContent();
        }

        @Override
        public MemoryDynamicContent[] newArray(int size) {
            return new MemoryDynamicContent[size];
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
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        MainApplication.getAppContext().startActivity(intent);
    }

    @Override
    public String getContentKey() {
        return "MemoryDynamicContent";
    }
}
