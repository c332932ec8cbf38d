/*
 * Shows a full-screen FastBoostView result card, even over the lock screen, with a title and
 * button text from resources and a summary from the launching intent. It then shows a total
 * battery-usage time and starts a memory clean of the listed packages. The app list comes from the
 * intent extra when one is present; otherwise loadAppUsage asks BatteryAppUsageLoader for it and
 * handles it the same way. The activity closes only through the view's dismiss callback or an ad
 * click. An ad click also notifies observers of an optional content URI passed in the intent.
 * onDestroy stops the view and the loader's monitoring.
 */
package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUsageResultActivity extends ThemedActivity {

    public static final String EXTRA_TYPE_FROM = "EXTRA_KEY_TYPE_FROM";
    public static final String EXTRA_APP_INFO_LIST = "EXTRA_KEY_APP_INFO_LIST";

    private FastBoostView contentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets the card be drawn above the keyguard instead of waiting for
        // an unlock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        contentView = new FastBoostView(this);
        FastBoostView.AdListener listener = new FastBoostView.AdListener() {

			@Override
            public void onAdClicked() {
                // The URI is read from the intent only when the ad is clicked, and an empty or
                // missing extra skips the notify step. notifyChange with a null observer tells
                // every observer registered on that URI.
                final String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                finish();
            }
        };
        // The listener is attached before setContentView and show, so a click can't arrive before
        // it is in place.
        contentView.setAdListener(listener);
        setContentView(contentView);
        
        String buttonText = getString(R.string.sp);
        String title = getString(R.string.qj);
        String summary = getIntent().getStringExtra(EXTRA_TYPE_FROM);
        contentView.show(summary, title, buttonText, new FastBoostView.DismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onBack() {
            }
        });
        // time holds the summed battery usage, treated as minutes by the hour and minute split
        // below.
        long time = 0;
        ArrayList<HSAppUsageInfo> list = getIntent().getParcelableArrayListExtra(EXTRA_APP_INFO_LIST);
        String time2 = "";
        // A null or empty list falls back to the asynchronous loader, which fills in the message
        // and starts the clean when data arrives.
        if (list == null || list.isEmpty()) {
        	loadAppUsage();
        } else {
        	List<HSAppMemory> memories = new ArrayList<>();
        	for (HSAppUsageInfo appUsageInfo : list) {
        		time += appUsageInfo.getBatteryUsage();
        		memories.add(new HSAppMemory(appUsageInfo.getPackageName()));
        	}
    		// For example, 135 gives hour 2 and minute 15 and picks a2j; 120 gives 2 and 0 and
    		// picks a2i; 45 gives 0 and 45 and picks a2h.
    		long hour = time/60;
    		long minute = time%60;
    		
    		
    		if (hour > 0) {
    			if (minute > 0) {
    				time2 = getString(R.string.a2j, hour, minute);
    			} else {
    				time2 = getString(R.string.a2i, hour);
    			}
    		} else {
    			time2 = getString(R.string.a2h, minute);
    		}
    		contentView.setMessage(time2);
    		// All callbacks of the clean listener are empty, so the card doesn't wait for or
    		// report the clean's result.
    		cleanApps(memories);
        }
        WindowUtils.setupWindow(this);
    }
    
    private void loadAppUsage() {
        // The filter is set before startMonitoring so the first data delivery is already filtered.
        BatteryAppUsageLoader.getInstance().setAppFilter(AppUsageQueryFactory.createCleanFilter(false));
        BatteryAppUsageLoader.getInstance().startMonitoring(new BatteryAppUsageLoader.AppUsageCallback() {
            @Override
            public void onData(List<HSAppUsageInfo> list) {
            	String usageString = "";
            	long time = 0;
            	List<HSAppMemory> memories = new ArrayList<>();
            	for (HSAppUsageInfo appUsageInfo : list) {
            		time += appUsageInfo.getBatteryUsage();
            		memories.add(new HSAppMemory(appUsageInfo.getPackageName()));
            	}
        		long hour = time/60;
        		long minute = time%60;
        		
        		if (hour > 0) {
        			if (minute > 0) {
        				usageString = getString(R.string.a2j, hour, minute);
        			} else {
        				usageString = getString(R.string.a2i, hour);
        			}
        		} else {
        			usageString = getString(R.string.a2h, minute);
        		}
        		
        		contentView.setMessage(usageString);
        		cleanApps(memories);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            	// On a loader error the message is cleared rather than left showing stale text.
            	contentView.setMessage("");
            }
        });
    }

    private void cleanApps(List<HSAppMemory> memories) {
    	MemoryScanManager.getInstance().startClean(memories, new MemoryScanManager.MemoryScanListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int progress, int total, HSAppMemory memory) {
            }

            @Override
            public void onFinished(List<HSAppMemory> cleanedMemories, long memorySize) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
    });
    }
    
    /**
     * super is not called, so the back key does nothing and the card stays until it is dismissed
     * or the ad is clicked.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.contentView.stop();
        // Stops the monitoring that loadAppUsage may have started.
        BatteryAppUsageLoader.getInstance().stopMonitoring();
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.mb;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 right after super.finish removes the close animation.
        overridePendingTransition(0, 0);
    }
}
