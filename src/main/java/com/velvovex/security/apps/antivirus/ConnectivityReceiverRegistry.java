/*
 * Process-wide singleton that registers screen on/off and connectivity broadcast receivers on the
 * app context when they are first needed, and fans each broadcast out to every registered
 * StateListener. Only listeners whose preload strategy is APP or SESSION are accepted, and the
 * screen receiver is set up only for APP. When the last listener leaves, both receivers are
 * unregistered and their pending flags reset, so the next addListener registers them again. Every
 * method is synchronized on the instance, so listeners are called while the lock is held.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

class ConnectivityReceiverRegistry {

    public interface StateListener {
        void onScreenStateChanged();

        void onConnectivityChanged();
    }

    private static ConnectivityReceiverRegistry instance = null;

    /**
     * A pending flag set to true means the receiver must be registered on the next qualifying
     * addListener.
     */
    private boolean screenReceiverPending = true;// receivers have not been
    // registered yet.
    private boolean connectivityReceiverPending = true;
    private ArrayList<StateListener> listeners = new ArrayList<StateListener>();
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver connectivityReceiver;

    private ConnectivityReceiverRegistry() {

    }

    public synchronized static ConnectivityReceiverRegistry getInstance() {
        if (instance == null) {
            instance = new ConnectivityReceiverRegistry();
        }
        return instance;
    }

    /**
     * True only for the APP and SESSION preload strategies.
     */
    private synchronized boolean needsReceivers(AdPlacementConfig config) {
        final boolean result = config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.APP
                || config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.SESSION;
        return result;
    }

    private synchronized void notifyScreenChanged() {
        for (StateListener l : listeners) {
            l.onScreenStateChanged();
        }
    }

    private synchronized void notifyConnectivityChanged() {

        for (StateListener l : listeners) {
            l.onConnectivityChanged();
        }
    }

    /**
     * Failures to unregister, for example for a receiver that was never registered, are swallowed.
     */
    protected synchronized void removeListener(StateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        if (listeners.size() == 0) {
            // unregister the receiver when no listener.
            screenReceiverPending = true;
            connectivityReceiverPending = true;
            try {
                AppContextHolder.getContext().unregisterReceiver(screenReceiver);
            } catch (Throwable tr) {
            }
            try {
                AppContextHolder.getContext().unregisterReceiver(connectivityReceiver);
            } catch (Throwable tr) {
            }
        }
    }

    /**
     * Listeners with any other preload strategy are not stored, so they never get callbacks. The
     * connectivity receiver serves both APP and SESSION, and a listener is never stored twice.
     */
    protected synchronized void addListener(StateListener listener, AdPlacementConfig config) {
        if (!needsReceivers(config)) {
            return;
        }
        if (config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.APP
                && screenReceiverPending) {
            screenReceiverPending = false;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())
                            || Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        notifyScreenChanged();
                    }
                }
            };
            try {
                AppContextHolder.getContext().registerReceiver(screenReceiver, filter);
            } catch (Throwable tr) {
            }
        }
        if (connectivityReceiverPending) {
            connectivityReceiverPending = false;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        notifyConnectivityChanged();
                    }
                }
            };
            // Unlike the screen receiver registration, a failure here is not caught and reaches
            // the caller.
            AppContextHolder.getContext().registerReceiver(connectivityReceiver, filter);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
