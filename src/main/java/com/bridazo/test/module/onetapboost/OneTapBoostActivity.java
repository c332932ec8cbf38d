/*
 * Handles a one-tap boost launch. A config flag that defaults to true decides whether to forward
 * to the main page's memory function. Otherwise it shows a FastBoostView and runs a memory scan
 * through the shared AppMemoryManager. When the scan completes, it shows the size found and hands
 * the same app list to a clean. The back key is swallowed; the activity ends when the view is
 * dismissed or when it stops, and its finish has no exit animation.
 */
package com.bridazo.test.module.onetapboost;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.velvovex.security.apps.antivirus.AdSdkHelper;
import com.velvovex.security.apps.antivirus.ThemedActivity;
import com.velvovex.security.apps.antivirus.AppFilterLists;
import com.velvovex.security.apps.antivirus.AppMemoryManager;
import com.velvovex.security.apps.antivirus.EventLogger;
import com.velvovex.security.apps.antivirus.FastBoostView;
import com.velvovex.security.apps.antivirus.FileSizeFormatter;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ScanServiceBase;

import java.util.List;

public class OneTapBoostActivity extends ThemedActivity {
    private static final String TAG = "OneTapBoostActivity2_LWJlog";

    private FastBoostView fastBoostView;

    @Override
    protected int getCurrentTheme() {
        return 2131689663;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same animation resource is used for enter and exit.
        overridePendingTransition(R.anim.a7, R.anim.a7);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor and setNavigationBarColor take effect only with this flag, and
            // both calls exist only from Lollipop on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.jw));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.jw));
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        Intent intent = getIntent();
        // The origin extra goes onto this activity's own launch intent, not onto the intent
        // forwarded to MainPageActivity below.
        if (intent != null) {
            intent.putExtra("EXTRA_ORIGIN_NAME", "OneTapBoost");
        }

        // Config path Application/Modules/OneTapBoost/IfintoMainPage, true when absent; in this
        // branch no view is set and no scan runs, so fastBoostView stays null.
        if (ScanServiceBase.getBooleanValueOrDefault(true, new String[]{"Application", "Modules", "OneTapBoost", "IfintoMainPage"})) {
            Intent in = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            in.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
            startActivity(in);
        } else {
            fastBoostView = new FastBoostView(this);
            setContentView(fastBoostView);
            // onBack does nothing, so only onDismiss closes the activity.
            fastBoostView.show("onetapboost", getString(R.string.so), getString(R.string.sp), new FastBoostView.DismissListener() {
                @Override
                public void onBack() {
                }

                @Override
                public void onDismiss() {
                    finish();
                }
            });

            // The scan starts after show, so its result can update the message on a view that is
            // already displayed.
            scanAndClean();
        }
        // Logged and ads initialised in both branches.
        EventLogger.logEvent("OneTapBoost_Icon_Clicked");
        AdSdkHelper.initAds(this);
    }

    private void scanAndClean() {
        // The filter is set on the shared singleton before scanning and decides which apps the
        // scan reports.
        AppMemoryManager.getInstance().setFilter(AppFilterLists.createOptimizerFilter(false));
        AppMemoryManager.getInstance().startScan(new AppMemoryManager.ProcessCallback() {
            @Override
            public void onStarted() {
                Logger2.log(TAG, "scan onStarted");
            }

            @Override
            public void onProgress(int progress, int total, HSAppMemory appItem) {
            }

            @Override
            public void onCompleted(List<HSAppMemory> appList, long totalSize) {
                Logger2.log(TAG, "scan onSucceeded");
                CharSequence message;
                // An empty result gives an empty message; otherwise the message is the formatted
                // size, a space and the R.string.sn text, with bold covering only the size
                // characters.
                if (!appList.isEmpty()) {
                    FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalSize);
                    String sleeepNum = sizeFormatter.formatted;
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sleeepNum + " " + getResources().getString(R.string.sn));
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, sleeepNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 令前半部分加粗
                    message = spannableStringBuilder;
                } else {
                    message = "";
                }
                fastBoostView.setMessage(message);
                // Cleaning gets the scanned list even when it is empty, and every clean callback
                // is ignored.
                AppMemoryManager.getInstance().startClean(appList, new AppMemoryManager.ProcessCallback() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onProgress(int progress, int total, HSAppMemory appItem) {

                    }

                    @Override
                    public void onCompleted(List<HSAppMemory> appList, long totalSize) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger2.log(TAG, "scan onFailed, i " + errorCode + ", s " + errorMessage);
                // A failed scan clears the message and runs no clean.
                fastBoostView.setMessage("");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the user cannot leave with it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        Logger2.log(TAG, "  onStop() ");
        super.onStop();
        // Finishing on stop keeps this screen out of the back stack; in the forward branch,
        // MainPageActivity covering it stops it and so ends it.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the exit transition is removed.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the forward branch ran, since no view was created.
        if (fastBoostView != null) {
            fastBoostView.stop();
        }
    }
}
