/*
 * Singleton that, 60 seconds after the user becomes present, displays the first registered
 * ContentRuleAsync that reports itself valid. It listens to UserPresentMonitor: presence schedules
 * delayedCheck on a main-thread handler, and absence cancels it. delayedCheck does nothing while a
 * session is active. Otherwise it asks the registry for items ordered by boost priorities and
 * checks them one at a time through checkContentValid.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import java.util.Iterator;

public class DelayedPlacementManager {
    /**
     * 60 × 1000 = 60000 ms between presence and the check.
     */
    private static final long DELAY_MILLIS = 60 * 1000;
    private final Handler handler;
    private final PlacementRegistry<ContentRuleAsync> contents;

    private static volatile DelayedPlacementManager instance;

    /**
     * Runs on the main looper through handler.
     */
    private final Runnable delayedCheck = new Runnable() {
        @Override
        public void run() {
            if (SessionTracker.isSessionActive()) {
                //不打断正在使用的用户
                Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement DelayedRunnable run() skip checkContentValid.(session started)");
            } else {
                Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement DelayedRunnable run() start checkContentValid");
                // The order of selection.items decides which content wins, since the walk stops at
                // the first valid one.
                PlacementRegistry.SelectionResult selection = contents.selectContents(DynamicContentPriorities.boostPriorities());
                // The callback is reached only for a valid content; if none is valid, nothing is
                // displayed.
                checkContentValid(selection.items.iterator(), new ContentCallback() {
                    @Override
                    public void onContentValid(ContentRuleAsync content) {
                        if (content != null) {
                            content.display();
                        }

                    }
                });
            }


        }
    };

    public interface ContentCallback {
        void onContentValid(ContentRuleAsync content);
    }

    /**
     * The singleton adds one listener; creating it also creates UserPresentMonitor, which
     * registers the screen receiver.
     */
    private DelayedPlacementManager() {
        handler = new Handler(Looper.getMainLooper());
        contents = new PlacementRegistry<>();
        UserPresentMonitor.getInstance().addListener(new UserPresentMonitor.UserPresentListener() {
            @Override
            public void onUserPresent(boolean smartLockerNormalDestroy) {
                Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement onUserPresent() smartLockerNormalDestroy = " + smartLockerNormalDestroy);
                // Removing before posting restarts the window; presence at 0 s and again at 30 s
                // gives one check at 90 s, not two.
                handler.removeCallbacks(delayedCheck);
                handler.postDelayed(delayedCheck, DELAY_MILLIS);
            }

            @Override
            public void onUserAbsent() {
                Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement onUserAbsent()");
                handler.removeCallbacks(delayedCheck);
            }
        });
    }

    /**
     * Double-checked locking, made correct by the volatile instance field.
     */
    public static DelayedPlacementManager getInstance() {
        if (instance == null) {
            synchronized (DelayedPlacementManager.class) {
                if (instance == null) {
                    instance = new DelayedPlacementManager();
                }
            }
        }
        return instance;
    }


    @Keep
    public void registerContent(ContentRuleAsync content) {
        // Adds the content to the registry that selectContents later draws from.
        contents.registerContentByKey(content);
    }


    /**
     * Checks contents one after another through callbacks sharing one iterator, so only one check
     * is pending at a time. It stops at the first valid content, and an exhausted iterator ends
     * the walk without calling the callback.
     */
    private void checkContentValid(Iterator<ContentRuleAsync> iterator, ContentCallback callback) {
        Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement checkContentValid()");
        if (iterator.hasNext()) {
            ContentRuleAsync rule = iterator.next();
            rule.checkValid2(new ContentRuleAsync.ContentRuleAsyncCallback() {
                @Override
                public void onValidityChecked(boolean isValid) {
                    Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement checkContentValid() callbackValid() contentName =  " + rule.getContentKey() + " isValid = " + isValid);
                    // Posting moves the outcome to the main thread whatever thread the content
                    // reports from.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isValid) {
                                callback.onContentValid(rule);
                            } else {
                                checkContentValid(iterator, callback);
                            }
                        }
                    });
                }
            });
        }
    }
}
