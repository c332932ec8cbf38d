/*
 * On each presence notification, first offers the newest pending dynamic content a turn if it is
 * persistent or at most 60 seconds old. If none is used and the charging screen closed normally,
 * it checks registered ContentRule items in notification priority order and shows the first valid
 * one. Pending dynamic content is kept newest first, one per key and at most five, all under lock.
 * getInstance is synchronized and builds the singleton once.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Supports:
 * 1. Dynamic content
 * 2. Rules
 */
public class UserPresentPlacement {

    /**
     * New items go to the head, so removing index 5 drops the oldest.
     */
    private static final int MAX_ITEMS = 5;  // 待展示的卡片最多只保留 5 个
    /**
     * Age limit for non-persistent pending content.
     */
    private static final long DELAY_MILLIS = 60 * 1000;
    private static UserPresentPlacement instance;

    /**
     * Guards pending across the registering threads and the presence callback.
     */
    private final Object lock;
    private List<PendingContent> pending;
    private final Handler handler;

    /**
     * timestamp is set at insertion, and persistent content ignores it.
     */
    class PendingContent {
        IUserPresentDynamicContent content;
        long timestamp;
        boolean persistent;

        PendingContent(IUserPresentDynamicContent content, boolean persistent) {
            this.content = content;
            this.timestamp = System.currentTimeMillis();
            this.persistent = persistent;
        }
    }

    public interface PlacementCallback {
        void onContentValid(ContentRule content);
    }

    private PlacementRegistry<ContentRule> contents;

    private UserPresentPlacement() {
        lock = new Object();
        pending = new LinkedList<>();
        handler = new Handler(Looper.getMainLooper());
        contents = new PlacementRegistry<>();
        UserPresentMonitor.getInstance().addListener(new UserPresentMonitor.UserPresentListener() {
            @Override
            public void onUserPresent(boolean smartLockerNormalDestroy) {
                synchronized (lock) {
                    // Only the head is considered, and pending is cleared either way. An item
                    // inserted 45 s ago gets onUserPresent; one inserted 70 s ago is dropped and
                    // the rules run.
                    if (pending != null && !pending.isEmpty()) {
                        PendingContent item = pending.get(0);
                        if (item.content != null && (item.persistent || System.currentTimeMillis() - item.timestamp <= DELAY_MILLIS)) {
                            Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement call onUserPresent on dynamic content: " + item.content.getContentKey());
                            // Called while holding lock.
                            item.content.onUserPresent();
                            pending.clear();
                            // Using dynamic content skips the rule walk for this presence.
                            return;
                        } else {
                            pending.clear();
                        }
                    }
                }
                // normalDestroy is true unless the charging screen reported an abnormal close, so
                // rules normally run.
                if (!smartLockerNormalDestroy) {
                    return;
                }

                PlacementRegistry.SelectionResult selection = contents.selectContents(DynamicContentPriorities.notificationPriorities());
                Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement start checkContentValid");
                checkNextContent(selection.items.iterator(), new PlacementCallback() {
                    @Override
                    public void onContentValid(ContentRule content) {
                        if (content != null) {
                            content.show();
                        }
                    }
                });
            }

            @Override
            public void onUserAbsent() {

            }
        });
    }

    public static synchronized UserPresentPlacement getInstance() {
        if (instance == null) {
            instance = new UserPresentPlacement();
        }
        return instance;
    }

    @Keep
    public void registerContent(ContentRule content) {
        contents.registerContentByKey(content);
    }

    /**
     * Always registers as non-persistent and always returns true.
     */
    boolean registerDynamicContent(IUserPresentDynamicContent content) {
        Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement registerDynamicContent: " + content.getContentKey());
        insertDynamicContent(content, false);
        return true;
    }

    boolean insertDynamicContent(IUserPresentDynamicContent content, boolean persistent) {
        Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement registerDynamicContent: " + content.getContentKey());
        synchronized (lock) {
            // Removing any entry with the same key first means re-registering moves it to the head
            // with a new timestamp and persistence.
            for (int i = 0; i < pending.size(); i ++) {
                if (TextUtils.equals(content.getContentKey(),pending.get(i).content.getContentKey())) {
                    pending.remove(i);
                    break;
                }
            }
            pending.add(0, new PendingContent(content, persistent));
            if (pending.size() > MAX_ITEMS) {
                pending.remove(MAX_ITEMS);
            }
            return true;
        }
    }

    /**
     * Returns whether an entry with this key was found and removed.
     */
    boolean unregisterDynamicContent(IUserPresentDynamicContent content) {
        synchronized (lock) {
            for (int i = 0; i < pending.size(); i ++) {
                if (TextUtils.equals(content.getContentKey(),pending.get(i).content.getContentKey())) {
                    pending.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Same walk as in DelayedPlacementManager: one check at a time, with outcomes handled on the
     * main thread. It stops at the first valid rule and ends silently when none is valid.
     */
    private void checkNextContent(Iterator<ContentRule> iterator, PlacementCallback callback) {
        if (iterator.hasNext()) {
            ContentRule rule = iterator.next();
            rule.checkValid2(new ContentRule.ContentRuleCallback() {
                @Override
                public void onValidityChecked(boolean validity) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement callbackValid: " + rule.getContentKey() + " = " + validity);
                            if (validity) {
                                callback.onContentValid(rule);
                            } else {
                                checkNextContent(iterator, callback);
                            }
                        }
                    });
                }
            });
        }
    }
}
