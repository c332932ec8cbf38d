/*
 * Detects the Home key by listening for CLOSE_SYSTEM_DIALOGS broadcasts whose reason extra is
 * "homekey" and records that in a flag. register clears the flag and listens through the
 * application context; unregister stops listening but leaves the flag, so it can still be read
 * afterwards.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SessionHomeKeyMonitor {
    private Context context;
    private IntentFilter filter;
    private boolean homeKeyPressed;
    private BroadcastReceiver receiver;

    public SessionHomeKeyMonitor(Context context) {
        this.context = context;
        this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public void register() {
        // Cleared on each register, so a press seen in an earlier round is not reported again.
        this.homeKeyPressed = false;
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String reason;
                    // A missing reason extra leaves the flag unchanged.
                    if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS") && (reason = intent.getStringExtra("reason")) != null && reason.equals("homekey")) {
                        SessionHomeKeyMonitor.this.homeKeyPressed = true;
                    }
                }
            };
        }
        try {
            // A failed registration is swallowed; the flag then stays false.
            this.context.getApplicationContext().registerReceiver(this.receiver, this.filter);
        } catch (Throwable e) {
        }
    }

    public void unregister() {
        if (this.receiver != null) {
            try {
                this.context.getApplicationContext().unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Dropped so the next register builds a fresh receiver.
            this.receiver = null;
        }
    }

    public boolean isHomeKeyPressed() {
        return this.homeKeyPressed;
    }
}
