/*
 * When the user is present, opens the main page on its done screen for the DataThieves module,
 * asks the memory manager to clean the processes of the stored apps, and records each app's
 * last-used time. The app list is copied at construction and is written to and read from a parcel
 * as a typed list, so an instance can be parceled and rebuilt before onUserPresent runs. The
 * activity is started first, then the clean is requested, then usage is recorded.
 */
package com.bridazo.test.module.whostealdata.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.velvovex.security.apps.antivirus.AppMemoryManager;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.WhoStealDataPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataThievesUserPresentDynamicContent implements IUserPresentDynamicContent {
    /**
     * Owned copy of the usage entries; it is the only state, and the only thing written to the
     * parcel.
     */
    private final ArrayList<AppBackgroundUsageInfo> items;

    public DataThievesUserPresentDynamicContent(ArrayList<AppBackgroundUsageInfo> items) {
        // Copying means later changes to the caller's list do not affect this content; a null
        // argument makes addAll throw a NullPointerException.
        this.items = new ArrayList<AppBackgroundUsageInfo>();
        this.items.addAll(items);
    }

    @Override
    public void onUserPresent() {
        Logger2.log("RR_CONTENT", "DataThievesUserPresentDynamicContent onUserPresent");
        Intent finishIntent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);

        // NEW_TASK is required because the start comes from the application context rather than an
        // activity; CLEAR_TOP with SINGLE_TOP reuses a MainPageActivity already in the task
        // instead of stacking a new one.
        finishIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        finishIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        finishIntent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME",
                "DataThieves");
        finishIntent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", MainApplication.getAppContext().getString(R.string.a5t));
        finishIntent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE",MainApplication.getAppContext().getString(R.string.sp));
        // With more than one entry the count is formatted into the string, e.g. 3 entries gives
        // R.string.je with 3; with one or zero entries R.string.jd is used with no number.
        finishIntent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", items.size() > 1 ? MainApplication.getAppContext().getString(R.string.je, items.size()) :MainApplication.getAppContext().getString(R.string.jd));
        finishIntent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        MainApplication.getAppContext().startActivity(finishIntent);

        // killList gets one entry per item, duplicates included, while the map is keyed by
        // package, so a repeated package keeps only the lastUsedTime of its last occurrence.
        List<HSAppMemory> killList = new ArrayList<HSAppMemory>();
        Map<String,Long> apps = new HashMap<String,Long>();
        for(AppBackgroundUsageInfo info : items) {
            killList.add(new HSAppMemory(info.packageName));
            apps.put(info.packageName, info.lastUsedTime);
        }
        // The callbacks ignore all results, and recordUsage below runs as soon as startClean
        // returns, not after onCompleted.
        AppMemoryManager.getInstance().startClean(killList, new AppMemoryManager.ProcessCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(int progress, int total, HSAppMemory lastKilledProcess) {

            }

            @Override
            public void onCompleted(List<HSAppMemory> killed, long releasedSize) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });

        WhoStealDataPrefs.recordUsage(apps);
    }

    @NonNull
    @Override
    public String getContentKey() {
        return "DataThievesUserPresentDynamicContent";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads the same typed list with
        // AppBackgroundUsageInfo.CREATOR.
        dest.writeTypedList(this.items);
    }

    protected DataThievesUserPresentDynamicContent(Parcel in) {
        this.items = in.createTypedArrayList(AppBackgroundUsageInfo.CREATOR);
    }

    /**
     * Rebuilds an instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DataThievesUserPresentDynamicContent> CREATOR = new Parcelable.Creator<DataThievesUserPresentDynamicContent>() {
        @Override
        public DataThievesUserPresentDynamicContent createFromParcel(Parcel source) {
            return new DataThievesUserPresentDynamicContent(source);
        }

        @Override
        public DataThievesUserPresentDynamicContent[] newArray(int size) {
            return new DataThievesUserPresentDynamicContent[size];
        }
    };
}
