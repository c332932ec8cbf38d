/*
 * Static access to the saved data plan size in bytes and the billing settle day, both kept in one
 * SettingsManager preference set. Values are read from SettingsManager on every call and nothing
 * is cached here. The plan defaults to 0, which hasMonthlyPlan treats as no plan, and the settle
 * day defaults to 1.
 */
package com.velvovex.security.apps.antivirus;

public class DataMonitorPrefs {
    private static final String PREFS_NAME = "optimizer_data_monitor";
    private static final String KEY_MONTHLY_PLAN = "PREF_KEY_MONTHLY_PLAN";
    private static final String KEY_SETTLE_DATE = "PREF_KEY_SETTLE_DATE";

    public static boolean hasMonthlyPlan() {
        return getMonthlyPlan() > 0;
    }

    public static long getMonthlyPlan() {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).readLong(KEY_MONTHLY_PLAN, 0);
    }

    public static void setMonthlyPlan(long monthlyPlan) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveLong(KEY_MONTHLY_PLAN, monthlyPlan);
    }

    public static int getSettleDate() {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).readInt(KEY_SETTLE_DATE, 1);
    }

    public static void setSettleDate(int settleDate) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveInt(KEY_SETTLE_DATE, settleDate);
    }

    /**
     * Two separate writes, with the plan first and then the settle day. Nothing in this class
     * makes the pair atomic.
     */
    public static void savePlan(long monthlyPlan, int settleDate) {
        setMonthlyPlan(monthlyPlan);
        setSettleDate(settleDate);
    }
}
