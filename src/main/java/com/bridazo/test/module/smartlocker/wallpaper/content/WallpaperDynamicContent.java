package com.bridazo.test.module.smartlocker.wallpaper.content;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.SmartLockerWallpaperActivity;

/**
 * User-present content that opens the lock screen's wallpaper picker. It holds no state.
 */
public class WallpaperDynamicContent implements IUserPresentDynamicContent {

    public static final Parcelable.Creator<WallpaperDynamicContent> CREATOR = new Parcelable.Creator<WallpaperDynamicContent>() {
        @Override
        public WallpaperDynamicContent createFromParcel(Parcel source) {
            return new WallpaperDynamicContent();
        }

        @Override
        public WallpaperDynamicContent[] newArray(int size) {
            return new WallpaperDynamicContent[size];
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
        Intent intent = new Intent(MainApplication.getAppContext(), SmartLockerWallpaperActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SmartLockerWallpaperActivity.EXTRA_SOURCE, SmartLockerWallpaperActivity.SOURCE_SMART_LOCKER);
        MainApplication.getAppContext().startActivity(intent);
    }

    @Override
    public String getContentKey() {
        return "WallpaperDynamicContent";
    }
}
