package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.os.Handler;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.tormerio.device.monitor.usage.query.AppUsageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * One usage query to AppUsageProvider, run on its own thread. The callback runs on the given
 * handler's thread, or on the query's thread when there is none.
 */
public class UsageQueryTask {

    private BatteryAppUsageLoader.UsageListCallback callback;
    private Handler handler;

    public void setCallback(BatteryAppUsageLoader.UsageListCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void start(final ArrayList<String> packages, final long startTimeMillis, final long endTimeMillis, final boolean queryAppUsage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                extras.putStringArrayList(AppUsageProvider.KEY_PACKAGES, packages);
                extras.putLong(AppUsageProvider.KEY_START_TIME, startTimeMillis);
                extras.putLong(AppUsageProvider.KEY_END_TIME, endTimeMillis);
                extras.putBoolean(AppUsageProvider.KEY_APP_USAGE, queryAppUsage);
                final Bundle result = EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class),
                        AppUsageProvider.METHOD_QUERY_USAGE, null, extras);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onError(BatteryAppUsageLoader.RESULT_CODE_1, "usage query failed");
                            return;
                        }
                        result.setClassLoader(HSAppMobileUsageInfo.class.getClassLoader());
                        List<HSAppMobileUsageInfo> usages = result.getParcelableArrayList(AppUsageProvider.KEY_USAGE_LIST);
                        callback.onData(usages, result.getLong(AppUsageProvider.KEY_SUM));
                    }
                });
            }
        }, "UsageQueryTask").start();
    }

    private void deliver(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
