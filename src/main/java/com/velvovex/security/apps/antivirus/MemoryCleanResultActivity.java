/*
 * Shows a result screen for a memory boost and runs the clean behind it. If the launching intent
 * carries app memory entries, their sizes are summed for the message and exactly those apps are
 * cleaned. Otherwise AppMemoryManager scans with the optimizer filter, and the scan's results feed
 * both the message and the clean. The screen closes through the view's dismiss or ad-click
 * callbacks rather than back, and it leaves without a transition.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanResultActivity extends BaseActivity {

    private FastBoostView contentView;
    public static final String KEY_APP_INFO_LIST = "EXTRA_KEY_APP_INFO_LIST";
    public static final String KEY_TYPE_FROM = "EXTRA_KEY_TYPE_FROM";

    @Override
    protected int getCurrentTheme() {
        return R.style.m8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this screen appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        contentView = new FastBoostView(this);
        contentView.setAdListener(new FastBoostView.AdListener() {
            @Override
            public void onAdClicked() {
                // If the caller supplied a content URI, observers registered on it are notified of
                // a change before the activity closes.
                String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                finish();
            }
        });

        setContentView(contentView);

        String message = getString(R.string.sp);
        String button = getString(R.string.pz);
        String from = getIntent().getStringExtra(KEY_TYPE_FROM);
        // Starts the view with generic text; the size message is set afterwards, once the freed
        // amount is known.
        contentView.show(from, button, message, new FastBoostView.DismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onBack() {
            }
        });

        // A null or empty extra both fall through to a fresh scan, so a caller may launch without
        // any list.
        ArrayList<HSAppMemory> appMemories = getIntent().getParcelableArrayListExtra(KEY_APP_INFO_LIST);
        if (appMemories != null && !appMemories.isEmpty()) {
            long releaseSize = 0;
            for (HSAppMemory memory : appMemories) {
                releaseSize += memory.getSize();
            }
            String releaseSizeString = new FileSizeFormatter(releaseSize).formatted;
            SpannableString subMessage = new SpannableString(releaseSizeString + getString(R.string.a2p));
            // Bold covers only the size text: for "120 MB" followed by the suffix string,
            // characters 0 to 6 are bold.
            subMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, releaseSizeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setMessage(subMessage);
            cleanApps(appMemories);
        } else {
            scanAllApps();
        }

        AdSdkHelper.onActivityCreated(this);
    }

    private void scanAllApps() {
        AppMemoryManager.getInstance().setFilter(AppFilterLists.createOptimizerFilter(false));
        AppMemoryManager.getInstance().startScan(new AppMemoryManager.ProcessCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(int progress, int total, HSAppMemory appMemory) {

            }

            @Override
            public void onCompleted(List<HSAppMemory> items, long totalMemory) {
                // The shown amount comes from the scan's totalMemory rather than from summing the
                // items.
                String releaseSize = new FileSizeFormatter(totalMemory).formatted;
                SpannableString subMessage = new SpannableString(releaseSize + getString(R.string.a2p));
                subMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, releaseSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setMessage(subMessage);
                cleanApps(items);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On scan failure the message is cleared and no clean is started.
                contentView.setMessage("");
            }
        });
    }

    private void cleanApps(List<HSAppMemory> appMemories) {
        // Every callback is empty, so the clean's progress and outcome do not change what the
        // screen shows.
        AppMemoryManager.getInstance().startClean(appMemories, new AppMemoryManager.ProcessCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(int progress, int total, HSAppMemory appMemory) {

            }

            @Override
            public void onCompleted(List<HSAppMemory> success, long totalSize) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Empty override with no super call, so back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentView.stop();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids disable the exit transition; the call must follow super.finish() to
        // apply to this transition.
        overridePendingTransition(0, 0);
    }
}
