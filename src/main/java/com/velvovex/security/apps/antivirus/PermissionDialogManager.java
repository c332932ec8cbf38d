/*
 * Shows one permission hint at a time; show always dismisses the current hint first. On versions
 * newer than N it starts PermissionHintActivity from a background thread after 300 ms. Otherwise
 * it adds a PermissionHintView as a bottom TYPE_TOAST window, which closes from its button, after
 * 5 s, or, for usage-stats hints, once that access is allowed. dismiss clears the state that path
 * creates: the view, the pending handler callbacks and the op watcher.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class PermissionDialogManager {

    /**
     * Double-checked locking; volatile makes other threads see a fully built instance once the
     * field is non-null.
     */
    private static volatile PermissionDialogManager instance;
    private WindowManager windowManager;
    private PermissionHintView hintView;
    private Handler handler;
    private AppOpsManager.OnOpChangedListener opChangedListener;

    public static PermissionDialogManager getInstance() {
        if (instance == null) {
            synchronized (PermissionDialogManager.class) {
                if (instance == null) {
                    instance = new PermissionDialogManager();
                }
            }
        }
        return instance;
    }

    private PermissionDialogManager() {
        windowManager = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // new Handler() binds to the looper of the thread that first calls getInstance, so the
        // timeout and posted dismiss calls run there.
        handler = new Handler();
    }

    public void show(final Context context, final String description, final int hintType) {
        // Dismissing first removes any earlier overlay, together with its timer and watcher,
        // before a new hint is created.
        dismiss();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt during the 300 ms pause is only printed; the activity is
                        // still launched.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(context, PermissionHintActivity.class);
                    intent.putExtra("EXTRA_PERMISSION_HINT_DESCRIPTION", description);
                    intent.putExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", hintType);
                    // NEW_TASK lets the launch work from a non-activity context such as the
                    // application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }).start();
        } else {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.BOTTOM;
            // FLAG_NOT_TOUCH_MODAL sends touches outside the full-width bottom window to the
            // windows behind it.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

            showOverlay(context, description, hintType, layoutParams);
        }
    }

    private void showOverlay(Context context, String description, int hintType, WindowManager.LayoutParams layoutParams) {
        // Any exception during setup or addView is printed and swallowed, so show returns
        // normally.
        try {
            hintView = new PermissionHintView(context, hintType);
            hintView.setDescription(description);
            hintView.findViewById(R.id.aae).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            windowManager.addView(hintView, layoutParams);
            // Auto-closes after 5000 ms; dismiss cancels this callback through
            // removeCallbacksAndMessages.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 5000);

            // For usage-stats hints on API 21 and up, the overlay closes as soon as the
            // usage-stats op becomes allowed. The watcher is removed at that point or when the
            // hint closes.
            if (hintType == HintTypes.TYPE_USAGE_STATS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (PermissionUtils.hasUsageStatsAccess()) {
                    final AppOpsManager appOpsManager = (AppOpsManager) AppContext.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
                    // checkOpNoThrow returns the op mode without throwing, for this app's uid and
                    // package.
                    int opMode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), AppContext.getAppContext().getPackageName());
                    if (opMode != AppOpsManager.MODE_ALLOWED) {
                        appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, AppContext.getAppContext().getPackageName(), opChangedListener = new AppOpsManager.OnOpChangedListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onOpChanged(String op, String packageName) {
                                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), AppContext.getAppContext().getPackageName());
                                if (mode == AppOpsManager.MODE_ALLOWED) {
                                    // Watching stops inside the callback so it reacts only once.
                                    // dismiss is posted because the callback need not arrive on
                                    // the handler's thread.
                                    appOpsManager.stopWatchingMode(this);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This does nothing when no overlay is held, which includes the activity path. It stops the
     * watcher first, then stops the view's animations and receiver, drops every pending handler
     * post, and removes the window synchronously.
     */
    public void dismiss() {
        if (hintView != null) {
            try {
                if (opChangedListener != null) {
                    ((AppOpsManager) AppContext.getAppContext().getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(opChangedListener);
                    opChangedListener = null;
                }
                hintView.stopAnimation();
                handler.removeCallbacksAndMessages(null);
                windowManager.removeViewImmediate(hintView);
                hintView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
