package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A battery monitor that supports battery state & level notification.
 */
public class BatteryMonitor {
    private static BatteryMonitor instance;
    private static final int MSG_CHARGE_TICK = 102;
    /**
     * 600000 ms is ten minutes of trickle charging at 100% before the state becomes full.
     */
    private static final long TRICKLE_THRESHOLD_MILLIS = 600000L;
    private int level = -1;
    /**
     * Holds the raw EXTRA_LEVEL value, not the percentage, and is compared with the raw scale.
     */
    private int lastLevel = -1;
    private int scale = -1;
    private float temperature = -1.0F;
    private PlugType plugType = PlugType.UNKNOWN;
    private boolean registered;
    private ConcurrentHashMap<BatteryListener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the singleton, so the
     * first getInstance call needs a looper thread.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHARGE_TICK:
                    // Dropping pending ticks before rescheduling keeps a single tick chain
                    // running.
                    tickHandler.removeMessages(MSG_CHARGE_TICK);
                    // The chain ends by itself once the state leaves trickle, for example on
                    // reaching full or unplugging.
                    if (getState() == ChargingState.STATE_CHARGING_TRICKLE) {
                        updateAccumulatedTime();
                        tickHandler.sendEmptyMessageDelayed(MSG_CHARGE_TICK, 1000L);
                    }
                    break;
            }
        }
    };
    /**
     * A state mark to avoid resetting the accumulated full time repeatedly.
     */
    private boolean suspended;
    private long latestFullTime;
    private long accumulatedTrickleMillis;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    /**
     * Use the singleton instance instead.
     */
    private BatteryMonitor() {
        // Restores persisted trickle progress so it survives a process restart.
        this.latestFullTime = ChargingStore.getLatestFullTime();
        this.accumulatedTrickleMillis = ChargingStore.getAccumulatedFullMillis();
    }

    /**
     * Get an instance of {@link BatteryMonitor}.
     * <p/>
     * Listeners are shared among all components using the same BatteryMonitor.
     */
    public static synchronized BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    /**
     * Add a battery inspector.
     *
     * @param listener event listener
     */
    public void addListener(BatteryListener listener) {
        addListenerOn(listener, null);
    }

    /**
     * Add a battery inspector to receive events on that handler thread.
     *
     * @param listener event listener
     * @param targetHandler the handler to receive events, null to receive on main looper's handler.
     */
    public void addListenerOn(BatteryListener listener, Handler targetHandler) {
        synchronized (listeners) {
            if (targetHandler == null) {
                targetHandler = new Handler(Looper.getMainLooper());
            }
            // One handler per listener; adding the same listener again replaces its handler.
            listeners.put(listener, targetHandler);
        }
    }

    /**
     * Remove a battery inspector.
     *
     * @param listener event listener
     */
    public void removeListener(BatteryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Start monitoring battery events.
     */
    public synchronized void registerReceiver() {
        if (!registered) {
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            MainApplication.getAppContext().registerReceiver(batteryReceiver, batteryFilter);
            registered = true;
        }
    }

    /**
     * Stop monitoring battery events.
     */
    public synchronized void unregisterReceiver() {
        if (registered) {
            MainApplication.getAppContext().unregisterReceiver(batteryReceiver);
            // Clears trickle progress both in memory and in storage; level, scale and plug type
            // keep their last values.
            tickHandler.removeCallbacksAndMessages(null);
            ChargingStore.resetAccumulatedFullMillis();
            ChargingStore.resetLatestFullTime();
            // Marked as already reset so the next non-full broadcast does not reset again.
            suspended = true;
            latestFullTime = 0;
            accumulatedTrickleMillis = 0;
            temperature = -1;
            lastLevel = -1;
            registered = false;
        }
    }

    /**
     * Get current battery level.
     *
     * @return battery level in 0~100.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Get current battery temperature.
     *
     * @return battery temperature in ℃
     */
    public float getTemperature() {
        return temperature;
    }

    /**
     * Estimate remaining time to charge to full level in minutes.
     *
     * @return estimated remaining time in minutes
     */
    public int getRemainingMinutes() {
        int[] time = estimateRemainingTime();
        // Unknown or discharging states give 0 hours and -1 minutes, so this returns -1.
        return time[0] * 60 + time[1];
    }

    /**
     * Get current plug status.
     *
     * @return {@code true} if battery is plugged with any plug type.
     */
    public boolean isPlugged() {
        return plugType != PlugType.UNKNOWN;
    }

    /**
     * Get current charging state
     *
     * @return {@link ChargingState}
     */
    public ChargingState getState() {
        // Level stays -1 until a broadcast carries a valid level and scale.
        if (level < 0 || level > 100) {
            return ChargingState.STATE_UNKNOWN;
        }

        if (!isPlugged()) {
            return ChargingState.STATE_DISCHARGING;
        }
        ChargingState current;
        // 0-80 is speed, 81-99 continuous, 100 trickle until ten minutes have accumulated, then
        // full.
        if (level <= 80) {
            current = ChargingState.STATE_CHARGING_SPEED;
        } else if (level < 100) {
            current = ChargingState.STATE_CHARGING_CONTINUOUS;
        } else if (accumulatedTrickleMillis < TRICKLE_THRESHOLD_MILLIS) {
            current = ChargingState.STATE_CHARGING_TRICKLE;
        } else {
            current = ChargingState.STATE_CHARGING_FULL;
        }
        return current;
    }

    /**
     * Get current plug type.
     *
     * @return {@link PlugType}
     */
    public PlugType getPlugType() {
        return plugType;
    }

    private void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            return;
        }
        // Captured before level and plug type change so listeners receive the real previous state.
        ChargingState lastState = getState();
        int lastPercent = level;
        int diff = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        PlugType plugTypeNow = PlugType.fromValue(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                PlugType.UNKNOWN.value));
        // Update battery percentage
        if (diff >= 0 && scale > 0) {
            // Example: raw level 45 with scale 50 gives 90. An invalid level or scale keeps the
            // previous percentage.
            level = diff * 100 / scale;
        }
        // Level, state and remaining-time events fire only when the raw level or the plug type
        // changes.
        if (lastLevel != diff || plugType != plugTypeNow) {
            plugType = plugTypeNow;
            final ChargingState newState = getState();

            // Notify battery level
            notifyLevelChanged(lastPercent, level);
            lastLevel = diff;

            // Notify charging state
            notifyStateChanged(lastState, newState);

            // Notify on state changed.
            if (newState != ChargingState.STATE_UNKNOWN && newState != ChargingState.STATE_DISCHARGING) {
                final int[] remain = estimateRemainingTime();
                notifyRemainingChanged(remain[0] * 60 + remain[1]);
            }
        }

        // Mark latest full time, for tick to accumulate; also ensure it executed once for accuracy
        if (lastLevel == scale && isPlugged()) {
            // The tick chain starts once per full period; a pending tick means it is already
            // running.
            if (latestFullTime == 0 || !tickHandler.hasMessages(MSG_CHARGE_TICK)) {
                latestFullTime = System.currentTimeMillis();
                tickHandler.removeMessages(MSG_CHARGE_TICK);
                tickHandler.sendEmptyMessage(MSG_CHARGE_TICK);
            }
        } else {
            // Leaving full or unplugging clears the mark and stops ticking.
            latestFullTime = 0;
            tickHandler.removeMessages(MSG_CHARGE_TICK);
        }

        // Reset accumulated full charging time when battery energy not full
        if (lastLevel >= scale) {
            if (suspended) {
                suspended = false;
            }
        } else {
            // While below full, stored progress is wiped once; suspended stops a write on every
            // broadcast.
            if (!suspended) {
                accumulatedTrickleMillis = 0;
                ChargingStore.resetAccumulatedFullMillis();
                ChargingStore.resetLatestFullTime();
                suspended = true;
            }
        }

        // Update Temperature
        float tempture = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -10) / 10f;
        if (tempture != temperature) {
            notifyTemperatureChanged(temperature, tempture);
            temperature = tempture;
        }
    }

    private int[] estimateRemainingTime() {
        final int[] remain = new int[2];
        remain[0] = 0; // hours
        remain[1] = -1; // minutes
        ChargingState state = getState();
        if (state == ChargingState.STATE_CHARGING_SPEED || state == ChargingState.STATE_CHARGING_CONTINUOUS) {
            // The value is used as seconds below. Example: level 60 gives 4600, which is 1 h 16
            // min over USB; the non-USB 3680 is 1 h 1 min.
            int minutes = (100 - level) * 100 + 10 * 60; // 10 minutes needed for 100%
            if (plugType != PlugType.USB) {
                // estimate a shorter time for a non-USB connection
                minutes *= 0.8f;
            }
            remain[0] = minutes / 3600;
            remain[1] = (minutes % 3600) / 60;
        } else if (state == ChargingState.STATE_CHARGING_TRICKLE) {
            // Rounds up to whole minutes. Example: 30 s accumulated leaves 570 s, reported as 10
            // minutes.
            long seconds = (TRICKLE_THRESHOLD_MILLIS - accumulatedTrickleMillis) / 1000;
            remain[0] = (int) (seconds / 3600);
            remain[1] = (int) ((seconds % 3600) % 60 == 0 ? seconds % 3600 / 60 : seconds % 3600 / 60 + 1);
        } else if (state == ChargingState.STATE_CHARGING_FULL) {
            remain[0] = 0;
            remain[1] = 0;
        }
        return remain;
    }

    /**
     * Accumulate trickle charging time and push back full time when trickle charging.
     */
    private void updateAccumulatedTime() {
        if (lastLevel == scale) {
            long last = latestFullTime;
            latestFullTime = System.currentTimeMillis();
            // The first tick only records the time; each later tick adds a fixed second, whatever
            // the actual delay.
            if (last != 0) {
                // Update accumulated time
                final ChargingState lastState = getState();
                final int lastRemain = getRemainingMinutes();
                accumulatedTrickleMillis += 1000;
                final ChargingState currentState = getState();
                final int currentRemain = getRemainingMinutes();
                // Crossing the threshold is persisted and announced once; the state then becomes
                // full and the tick chain stops.
                if (lastState == ChargingState.STATE_CHARGING_TRICKLE && currentState == ChargingState.STATE_CHARGING_FULL) {
                    accumulatedTrickleMillis = TRICKLE_THRESHOLD_MILLIS;
                    ChargingStore.setAccumulatedFullMillis(TRICKLE_THRESHOLD_MILLIS);
                    ChargingStore.setLatestFullTime(latestFullTime);
                    notifyStateChanged(lastState, ChargingState.STATE_CHARGING_FULL);
                    notifyRemainingChanged(0);
                } else {
                    // Persisting only when the remaining minutes change limits storage writes to
                    // about one per minute.
                    if (lastRemain != currentRemain) {
                        ChargingStore.setAccumulatedFullMillis(accumulatedTrickleMillis);
                        ChargingStore.setLatestFullTime(latestFullTime);
                        notifyRemainingChanged(currentRemain);
                    }
                }
            } else {
                ChargingStore.setLatestFullTime(latestFullTime);
            }

        }
    }

    /**
     * Each callback is posted to that listener's handler, so it runs later on that handler's
     * thread.
     */
    private void notifyRemainingChanged(final int remain) {
        synchronized (listeners) {
            for (final BatteryListener listener : listeners.keySet()) {
                listeners.get(listener).post(new Runnable() {
                    public void run() {
                        listener.onRemainingChanged(remain);
                    }
                });
            }
        }
    }

    private void notifyLevelChanged(final int before, final int now) {
        synchronized (listeners) {
            for (final BatteryListener listener : listeners.keySet()) {
                listeners.get(listener).post(new Runnable() {
                    public void run() {
                        listener.onLevelChanged(before, now);
                    }
                });
            }
        }
    }

    private void notifyStateChanged(final ChargingState before, final ChargingState now) {
        synchronized (listeners) {
            for (final BatteryListener listener : listeners.keySet()) {
                listeners.get(listener).post(new Runnable() {
                    public void run() {
                        listener.onStateChanged(before, now);
                    }
                });
            }
        }
    }

    private void notifyTemperatureChanged(final float before, final float now) {
        synchronized (listeners) {
            for (final BatteryListener listener : listeners.keySet()) {
                listeners.get(listener).post(new Runnable() {
                    public void run() {
                        listener.onTemperatureChanged(before, now);
                    }
                });
            }
        }
    }

    public interface BatteryListener {
        /**
         * Called when battery level changed.
         *
         * @param before previous percentage.
         * @param now current battery percentage.
         */
        void onLevelChanged(int before, int now);

        /**
         * Called when battery temperature changed.
         *
         * @param before previous temperature.
         * @param temp current battery temperature.
         */
        void onTemperatureChanged(float before, float temp);

        /**
         * Called when charging state changed.
         *
         * @param now current charging state.
         * @param before the state before changed.
         */
        void onStateChanged(ChargingState before, ChargingState now);

        /**
         * Called when battery charging remaining time changed.
         *
         * @param minutes remaining changed
         */
        void onRemainingChanged(int minutes);
    }

    public enum ChargingState {
        STATE_UNKNOWN,
        STATE_DISCHARGING,
        STATE_CHARGING_SPEED,
        STATE_CHARGING_CONTINUOUS,
        STATE_CHARGING_TRICKLE,
        STATE_CHARGING_FULL
    }

    public enum PlugType {
        USB(BatteryManager.BATTERY_PLUGGED_USB),
        AC(BatteryManager.BATTERY_PLUGGED_AC),
        WIRELESS(4),
        ANY(BatteryManager.BATTERY_PLUGGED_WIRELESS | BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_AC),
        UNKNOWN(-1);

        public int value;

        PlugType(int value) {
            this.value = value;
        }

        /**
         * Unplugged (0) and unmatched flag combinations map to UNKNOWN, which isPlugged treats as
         * not plugged.
         */
        public static PlugType fromValue(int value) {
            for (PlugType pt : values()) {
                if (pt.value == value) {
                    return pt;
                }
            }
            return UNKNOWN;
        }
    }
}
