/*
 * Starts a short-lived activity over a secure lock screen, then finishes it. launchOverKeyguard
 * starts the activity only when input is restricted by the keyguard and the keyguard is secure.
 * The activity's window asks to dismiss the keyguard and run fullscreen. A one-shot pre-draw
 * listener then posts finishRunnable on the handler. It is posted after 1000 ms when the keyguard
 * is secure and at once otherwise.
 */
package com.velvovex.security.apps.antivirus;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class KeyguardActivity extends BaseActivity {
    /**
     * This handler is built during construction on the main thread, so finishRunnable runs there
     * too.
     */
    private Handler handler = new Handler();
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            KeyguardActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content is set, so this stays right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A keyguard that is not secure is dismissed outright. A secure one still asks for
        // credentials.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 首次绘制后结束界面，有安全锁时延迟1秒
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed on its first call so that later redraws do not post more
                // finishes.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                handler.postDelayed(finishRunnable, isKeyguardSecure(KeyguardActivity.this, false) ? 1000 : 0);
                // Returning true lets the first frame draw normally.
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public static void launchOverKeyguard(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // 判断锁屏状态
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            // 若当前设有安全锁，则启动此界面
            if (isKeyguardSecure(context, false)) {
                Intent intent = new Intent(context, KeyguardActivity.class);
                // NEW_TASK is needed when the context is not an activity, such as a service or
                // receiver. SINGLE_TOP with CLEAR_TOP reuses an instance already on top instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A failed start is ignored, so the method then does nothing.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Calls KeyguardManager.isKeyguardSecure through reflection. The result parameter is the
     * fallback returned when the lookup or call throws. Both callers pass false, so a failure
     * reads as not secure.
     */
    private static boolean isKeyguardSecure(Context context, boolean result) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            Method method = KeyguardManager.class.getDeclaredMethod("isKeyguardSecure");
            method.setAccessible(true);
            result = (boolean) method.invoke(keyguardManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getCurrentTheme() {
        return R.style.lo;
    }
}
