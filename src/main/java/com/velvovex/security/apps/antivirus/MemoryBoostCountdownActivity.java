/*
 * Runs a memory scan as soon as the screen opens, then chooses where to go from the result. If the
 * scan finds no processes, it records a real clean for the session, opens a promotion screen and
 * closes. Otherwise it stores the process list in MemoryBoostConfig and hands off to
 * MemoryBoostActivity2, passing on the countdown flag. The scan listener is registered with the
 * shared MemoryScanManager singleton in onCreate and removed in onDestroy, so these two calls stay
 * paired.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;
import java.util.Random;

public class MemoryBoostCountdownActivity extends BaseActivity {
    /**
     * Boolean extra read from the intent that opened this screen and passed to
     * MemoryBoostActivity2 only when true; a missing extra reads as false.
     */
    public static final String EXTRA_NEED_COUNT_DOWN_TO_BOOST = "INTENT_EXTRA_NEED_COUNT_DOWN_TO_BOOST";

    /**
     * Only onCompleted acts; the start, progress and error callbacks are empty, so a scan that
     * ends in onError leaves this screen open with no navigation.
     */
    private MemoryScanManager.MemoryScanListener cleanListener = new MemoryScanManager.MemoryScanListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(int current, int total,HSAppMemory app) {

        }

        @Override
        public void onCompleted(List<HSAppMemory> processes, long memory) {
            // The fixed seed makes the sequence repeat on every run, so the i-th process always
            // gets the same value.
            Random rand = new Random(25165824L);
            // From API 26 on, each process size is replaced by a draw in [0, 50*0x100000), that is
            // below 52,428,800 bytes; three processes take the first three draws in list order. An
            // empty list skips the loop.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && !processes.isEmpty()) {
                for (int i = 0; i < processes.size(); i++) {
                    processes.get(i).setSize(rand.nextInt(50*0x100000)); // Random size within 50MB
                }
            }
            // The list is stored before the branch below, so the config is set even when it is
            // empty.
            MemoryBoostConfig.getInstance().setApps(processes);
            Analytics.logEvent("Boost_DoneAnimation_Viewed");

            // An empty list means nothing to boost, so the flow ends at the done screen instead of
            // the countdown.
            if (processes.isEmpty()) {
                showDoneAndFinish();
            } else {
                openCountDownActivity();
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bv);
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(getResources().getColor(R.color.br));
        toolbar.setTitle(getString(R.string.q3));
        toolbar.setNavigationIcon(R.drawable.go);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The filter is set on the shared manager before startScan so that this scan uses it.
        MemoryScanManager.getInstance().setFilter(AppUsageQueryFactory.createOptimizerFilter(false));
        MemoryScanManager.getInstance().startScan(cleanListener);
    }

    private void showDoneAndFinish() {
        PackageLists.setRealCleanInCurrentSession(true);
        PromoteUtil.startPromoteActivity(this, "MemoryBoost", getString(R.string.q3), getString(R.string.sp), "");
        finish();
    }

    private void openCountDownActivity() {
        Intent intent = new Intent(this, MemoryBoostActivity2.class);

        // The flag is forwarded only when true; otherwise the extra stays absent, which the next
        // screen reads as false under the same default.
        if (getIntent().getBooleanExtra(EXTRA_NEED_COUNT_DOWN_TO_BOOST, false)) {
            intent.putExtra(EXTRA_NEED_COUNT_DOWN_TO_BOOST, true);
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the next screen skips
        // it.
        finish();
    }

    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow closes the screen; the call still falls through to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSessionTracker.markReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity, so removing it keeps the
        // singleton from holding a destroyed activity.
        MemoryScanManager.getInstance().removeCallback(cleanListener);
    }

    @Override
    protected void setStatusBarColor() {
        // Translucent status is applied only from KitKat on, and the root view is padded by the
        // status bar height so content is not drawn under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.enableTranslucentStatus(this);
            StatusBarHelper.setStatusBarAlpha(this, 44);
            // Pad the content below the status bar
            findViewById(R.id.ei).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }
}
