/*
 * Singleton that follows the battery charging state and decides when to show the charging report.
 * BatteryMonitor state changes drive a small state machine: entering charging starts a
 * ChargingSession, the full-charge time is stamped once, and on unplug a long enough session is
 * kept as unshownReport. Callers first call tryPrepareReport to pick a due report, then
 * scheduleReport, which posts ReportShowTask to record the show time and launch
 * ChargingReportActivity. No field is synchronized.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChargingReportManager {
    private final static String PREF_FILE_NAME = "PREF_FILE_NAME_CHARGING_REPORT";
    private final static String PREF_KEY_LAST_SHOW_TIME = "PREF_KEY_LAST_SHOW_CHARGING_REPORT_TIME_MILLIS";
    private static final int STATE_NONE = -1;
    private static final int STATE_DISCHARGING = 0;
    private static final int STATE_CHARGING = 1;


    /**
     * One session object reused across plug cycles and reset on each unplug.
     */
    private final ChargingSession session = new ChargingSession();
    /**
     * Handler() binds to the looper of the constructing thread, which is the first caller of
     * getInstance; that thread therefore needs a looper.
     */
    private Handler handler = new Handler();
    private ReportShowTask showTask = new ReportShowTask();
    /**
     * Set by tryPrepareReport and consumed by scheduleReport; a second prepare before scheduling
     * overwrites it.
     */
    private ChargingInfo pendingReport;
    /**
     * A finished session longer than the charging-time limit, kept until a prepare consumes it or
     * a later long session overwrites it.
     */
    private ChargingInfo unshownReport;

    @Retention(RetentionPolicy.SOURCE)
    @interface ReportAnnotation{}

    @ReportAnnotation
    private int chargeState = STATE_NONE;
    /**
     * Records whether the full-charge time was already stamped in this session; reset to
     * discharging on unplug.
     */
    @ReportAnnotation
    private int lastChargeState = STATE_NONE;

    /**
     * The remote value is in seconds (default 300) and is turned into milliseconds; the cast
     * applies before the multiplication, so 2.5 gives 2000 ms, not 2500.
     */
    private static long getChargingTimeThreshold() {
        return (long)RemoteTopicConfig.getDouble("topic-1523342656474-160", "chargingtime", 300D) * 1000L;
    }

    /**
     * Same pattern with a default of 1800 s, so 1,800,000 ms must pass between shows.
     */
    private static long getShowIntervalThreshold() {
        return (long)RemoteTopicConfig.getDouble("topic-1523342656474-160", "timeinterval", 1800D) * 1000L;
    }

    /**
     * The default of 180 becomes 180,000 ms; the activity passes it to ChargingInfo.checkStatus.
     */
    public static long getSlowThresholdMillis() {
        return RemoteConfig.getInt(180, new String[]{"Application", "Modules", "BatteryMonitor", "Report",
                "StatusSlowThresholdSecondPerPercent"}) * 1000L;
    }

    public static long getOverChargeThresholdMillis() {
        return RemoteConfig.getInt(900, new String[]{"Application", "Modules", "BatteryMonitor", "Report",
                "StatusOverChargeThresholdSecond"}) * 1000L;
    }

    /**
     * Delay before launching, in milliseconds as stored; the default of 0 posts the show
     * immediately.
     */
    private static long getShowDelayMillis() {
        return RemoteConfig.getInt(0, new String[]{"Application", "Modules", "BatteryMonitor", "Report",
                "WindowShowDelayMillis"});
    }

    /**
     * Registration subscribes to BatteryMonitor and feeds it the current state at once, so a
     * device already charging starts its session at creation time rather than at the actual
     * plug-in.
     */
    private ChargingReportManager() {
        registerListeners();
    }

    public static ChargingReportManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void registerListeners() {
        BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {
            @Override
            public void onLevelChanged(int oldLevel, int newLevel) {}

            @Override
            public void onStateChanged(BatteryMonitor.ChargingState oldState, BatteryMonitor.ChargingState newState) {
                onChargeStateChanged(newState);
            }

            @Override
            public void onRemainingChanged(int newRemainingTimeMinutes) {}

            @Override
            public void onTemperatureChanged(float oldTemperature, float newTemperature) {}
        };

        BatteryMonitor.getInstance().addListener(batteryListener);
        onChargeStateChanged(BatteryMonitor.getInstance().getState());
    }

    /**
     * Returns false when the report setting is off. Otherwise the live session is preferred over
     * the kept one; whichever is chosen becomes pendingReport and clears unshownReport.
     */
    public boolean tryPrepareReport() {
        if (!AppSettings.isChargingReportOpened(AppContext.getAppContext())) {
            return false;
        }

        ChargingInfo report = null;
        if (chargeState == STATE_CHARGING) {
            report = session.buildReport(System.currentTimeMillis(), BatteryMonitor.getInstance().getLevel());
        }
        if (isReportDue(report)) {
            pendingReport = report;
            unshownReport = null;
            return true;
        } else if (isReportDue(unshownReport)) {
            pendingReport = unshownReport;
            unshownReport = null;
            return true;
        }
        return false;
    }

    /**
     * Replaces any show still waiting: the single showTask is removed from the queue, given the
     * new report and posted again. pendingReport is then cleared, so repeated calls do nothing.
     */
    public void scheduleReport() {
        if (pendingReport != null) {
            handler.removeCallbacks(showTask);
            showTask.report = pendingReport;
            handler.postDelayed(showTask, getShowDelayMillis());
            pendingReport = null;
        }
    }

    /**
     * All three charging variants are handled alike; full also runs onCharging first, so a session
     * exists before the full-charge time is stamped.
     */
    private void onChargeStateChanged(BatteryMonitor.ChargingState state) {
        switch (state) {
            case STATE_CHARGING_SPEED:
            case STATE_CHARGING_TRICKLE:
            case STATE_CHARGING_CONTINUOUS:
                onCharging();
                break;
            case STATE_DISCHARGING:
                onDischarging();
                break;
            case STATE_CHARGING_FULL:
                onCharging();
                markFullCharge();
                break;
            default:
                break;
        }
    }

    /**
     * A report is due when it is non-null, the time since the last show is at least the interval,
     * and it has charged at least the threshold. A missing stored show time reads as -1, so the
     * interval passes; a show 1,000,000 ms ago fails against the default 1,800,000 ms.
     */
    private boolean isReportDue(ChargingInfo report) {
        return report != null
                && (System.currentTimeMillis() - PreferenceStore.create(AppContext.getAppContext(), PREF_FILE_NAME)
                        .getLong(PREF_KEY_LAST_SHOW_TIME, -1L) >= getShowIntervalThreshold())
                && report.getChargingDuration() >= getChargingTimeThreshold();
    }

    /**
     * Stamps the full-charge time once per session, since lastChargeState stays charging until
     * onDischarging resets it.
     */
    private void markFullCharge() {
        if (chargeState == STATE_CHARGING && lastChargeState != STATE_CHARGING) {
            lastChargeState = STATE_CHARGING;
            session.fullChargeTime = System.currentTimeMillis();
        }
    }

    /**
     * Starts a session only on the first charging signal; repeated charging signals keep the
     * original start time and level.
     */
    private void onCharging() {
        switch (chargeState) {
            case STATE_NONE:
            case STATE_DISCHARGING:
                session.chargingStartTime = System.currentTimeMillis();
                session.startLevel = BatteryMonitor.getInstance().getLevel();
                chargeState = STATE_CHARGING;
                break;
            case STATE_CHARGING:
            default:
                break;
        }
    }

    /**
     * From STATE_NONE this only records the state. From charging, the session becomes a report,
     * kept only when it is strictly longer than the charging-time limit, and the session is then
     * cleared.
     */
    private void onDischarging() {
        switch (chargeState) {
            case STATE_NONE:
                chargeState = STATE_DISCHARGING;
                break;
            case STATE_CHARGING:
                ChargingInfo report = session.buildReport(System.currentTimeMillis(), BatteryMonitor.getInstance().getLevel());
                if (report.getChargingDuration() > getChargingTimeThreshold()) {
                    unshownReport = report;
                }
                session.reset();
                chargeState = STATE_DISCHARGING;
                lastChargeState = STATE_DISCHARGING;
                break;
            case STATE_DISCHARGING:
            default:
                break;
        }
    }

    class ReportShowTask implements Runnable {
        private ChargingInfo report;

        private ReportShowTask() {}

        @Override
        public void run() {
            // The show time is stored before the activity starts, so a failed launch still counts
            // toward the interval.
            if (report != null) {
                try {
                    PreferenceStore store = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE_NAME);
                    store.putLong(PREF_KEY_LAST_SHOW_TIME, System.currentTimeMillis());
                    // NEW_TASK is required to start from the application context; CLEAR_TASK
                    // clears that task first, so a report still open is replaced.
                    AppContext.getAppContext().startActivity(new Intent(AppContext.getAppContext(), ChargingReportActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtra(ChargingReportActivity.EXTRA_REPORT, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder idiom: the instance is created, and its listeners registered, on the first
     * getInstance call, and class initialization runs that creation only once.
     */
    static class InstanceHolder {
        private static final ChargingReportManager INSTANCE = new ChargingReportManager();

        private InstanceHolder() {}
    }
}
