/*
 * Holds int notification ids, intent extra keys, preference file names and keys, short label
 * strings, action strings, and a few mode and scale values for other classes to read; it has no
 * methods and no state.
 */
package com.velvovex.security.apps.antivirus;

public class OptimizerConstants {

    /**
     * If these ints are used as NotificationManager ids, posting again with an id already showing
     * replaces that notification; all thirty-one values here are distinct, so none overwrites
     * another.
     */
    public static final int NotificationIdA = 803022;

    public static final int NotificationIdB = 803023;

    public static final int NotificationIdC = 803024;

    public static final int NotificationIdD = 6635;

    public static final int NotificationIdE = 4444;

    public static final int NotificationIdF = 103912;

    public static final int NotificationIdG = 17061;

    public static final int NotificationIdH = 17071;

    public static final int NotificationIdI = 17081;

    public static final int NotificationIdJ = 665257;

    public static final int NotificationIdK = 1008;

    public static final int NotificationIdL = 803002;

    public static final int NotificationIdM = 803003;

    public static final int NotificationIdN = 803004;

    public static final int NotificationIdO = 803005;

    public static final int NotificationIdP = 803006;

    public static final int NotificationIdQ = 803007;

    public static final int NotificationIdR = 803008;

    public static final int NotificationIdS = 803009;

    public static final int NotificationIdT = 803010;

    public static final int NotificationIdU = 803011;

    public static final int NotificationIdV = 803012;

    public static final int NotificationIdW = 803013;

    public static final int NotificationIdX = 803014;

    public static final int NotificationIdY = 803015;

    public static final int NotificationIdZ = 803016;

    public static final int NotificationIdAa = 803017;

    public static final int NotificationIdAb = 803018;

    public static final int NotificationIdAc = 803019;

    public static final int NotificationIdAd = 803020;

    public static final int NotificationIdAe = 803021;


    /**
     * Extra keys must match exactly on both sides; getBooleanExtra returns the caller's default
     * for a key that is absent.
     */
    public static final String IsFromSystemNotificationExtra = "INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM";

    public static final String SystemNotificationContentExtra = "INTENT_EXTRA_FROM_NOTIFICATION_SYSTEM_CONTENT";

    public static final String IsMemoryNotificationExtra = "INTENT_EXTRA_IS_MEMORY_NOTIFICATION";

    public static final String IsSecurityScheduledScanNotificationExtra = "INTENT_EXTRA_IS_FROM_SECURITY_SCHEDULED_SCAN_NOTIFICATION";

    public static final String LeaveToastHintPreferenceKey = "PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT";

    /**
     * Preference file names: each name opens its own separate set of values, so a key written to
     * one file cannot be read from the other.
     */
    public static final String MainPreferenceName = "optimizer_main";

    public static final String GuidePreferenceName = "optimizer_guide";

    public static final String AppLockGuideSourceTypeExtra = "INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE";

    /**
     * Plain label strings, all distinct, for comparing by value under the extra key above.
     */
    public static final String SideBarValue = "SideBar";

    public static final String CardValue = "Card";

    public static final String ResidentEntryValue = "Resident entry";

    public static final String SecurityIssueListValue = "SecurityIssueList";

    public static final String InviteDialogValue = "InviteDialog";



    public static final String SmartLockerSwitchOnAction = "ACTION_SMART_LOCKER_SWITCH_ON";

    /**
     * The same string as IntentConstants.CancelSecurityReportAction, so either constant matches
     * the same intent filter.
     */
    public static final String CancelSecurityReportAction = "ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION";

    public static final String MagicLockerOpenedAction = "ACTION_MAGIC_LOCKER_OPENED";



    /**
     * Only 0 and 1 are defined, so a stored mode can be tested against either one.
     */
    public static final int ModeOff = 0;

    public static final int ModeOn = 1;

    /**
     * 1.0f leaves any value it multiplies unchanged.
     */
    public static final float DefaultScale = 1.0f;

}
