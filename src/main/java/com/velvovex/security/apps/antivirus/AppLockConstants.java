/*
 * Compile-time constants shared by the app-lock feature: preference file names and keys, intent
 * extra keys, and groups of int or string codes. Each group is tied to an IntDef or StringDef
 * annotation so lint can check that a parameter takes only the listed values. The class holds no
 * state or logic.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppLockConstants {

    /**
     * The stored key strings carry a PREF_KEY_ prefix. Changing a value makes data already saved
     * under the old key unreachable.
     */
    public static final String KEY_PIN_PASSWORD = "PREF_KEY_PIN_PASSWORD";
    public static final String KEY_PASSWORD_STYLE = "PREF_KEY_PASSWORD_STYLE";
    public static final String KEY_ENABLE_GESTURE_HIDING = "PREF_KEY_ENABLE_GESTURE_HIDING";
    public static final String KEY_NEED_HINT_INTRUDER = "PREF_KEY_NEED_HINT_INTRUDER";
    public static final String KEY_HAVE_NEW_INTRUDER_PHOTO = "PREF_KEY_HAVE_NEW_INTRUDER_PHOTO";
    public static final String KEY_FORGET_PASSWORD_USER_EMAIL = "PREF_KEY_FORGET_PASSWORD_USER_EMAIL";
    public static final String KEY_RE_LOCK_TYPE = "PREF_KEY_RE_LOCK_TYPE";
    public static final String KEY_NEED_HINT_RELOCK_AFTER_SCREEN_OFF = "PREF_KEY_NEED_HINT_RELOCK_AFTER_SCREEN_OFF";
    public static final String KEY_HAVE_POP_LOCK_SETTING_ALERT = "PREF_KEY_HAVE_POP_LOCK_SETTING_ALERT";
    public static final String KEY_INTRUDER_SELFIE_TRIGGER_COUNT = "PREF_KEY_INTRUDER_SELFIE_TRIGGER_COUNT";
    public static final String KEY_FORGET_PASSWORD_VERIFY_TYPE = "PREF_KEY_FORGET_PASSWORD_VERIFY_TYPE";
    public static final String KEY_HAVE_BEEN_GIVEN_USAGE_ACCESS_PERMISSION = "PREF_KEY_HAVE_BEEN_GIVEN_USAGE_ACCESS_PERMISSION";
    public static final String KEY_HAVE_ACTIVATED_DISGUISE_FEATURE = "PREF_KEY_HAVE_ACTIVATED_DISGUISE_FEATURE";
    public static final String KEY_IS_FIRST_ENTER_DISGUISE_HOME_PAGE = "PREF_KEY_IS_FIRST_ENTER_DISGUISE_HOME_PAGE";
    public static final String KEY_INVITE_APP_LOCK_OPPORTUNITY_ORDER_NUM = "PREF_KEY_INVITE_APP_LOCK_OPPORTUNITY_ORDER_NUM";
    public static final String KEY_INVITE_APP_LOCK_DIALOG_COUNT = "PREF_KEY_INVITE_APP_LOCK_DIALOG_COUNT";
    public static final String KEY_HAVE_ALREADY_ENABLE_APP_LOCK = "PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK";
    public static final String KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG = "PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG";
    public static final String KEY_FULL_SCREEN_AD_LAST_DISPLAY_TIME = "PREF_KEY_FULL_SCREEN_AD_LAST_DISPLAY_TIME";
    public static final String KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME = "PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME";
    public static final String KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES = "PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES";
    public static final String KEY_IS_AFTER_RE_LOCK_TYPE_OPTIMIZE_MOMENT_VALUE = "PREF_KEY_IS_AFTER_RE_LOCK_TYPE_OPTIMIZE_MOMENT_VALUE";

    /**
     * Intent extra keys. Sender and receiver must use the same constant, or the extra is not
     * found.
     */
    public static final String EXTRA_RETRY_IF_NOT_SET_PASSWORD = "INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD";
    public static final String EXTRA_IMAGE_LIST = "INTENT_EXTRA_IMAGE_LIST";
    public static final String EXTRA_IMAGE_INDEX = "INTENT_EXTRA_IMAGE_INDEX";
    public static final String EXTRA_RESULT_FROM_PASSWORD_SET = "INTENT_EXTRA_RESULT_FROM_PASSWORD_SET";
    public static final String EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG = "INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG";
    public static final String EXTRA_LAUNCH_FROM_FLOAT_WINDOW = "INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW";
    public static final String EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE = "INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE";
    public static final String EXTRA_DISGUISE_GUIDE_FROM_FLOAT_WINDOW = "INTENT_EXTRA_DISGUISE_GUIDE_FROM_FLOAT_WINDOW";
    public static final String EXTRA_DISGUISE_GUIDE_APP_PACKAGE_NAME = "INTENT_EXTRA_DISGUISE_GUIDE_APP_PACKAGE_NAME";
    public static final String EXTRA_DISGUISE_ENTRANCE_TYPE = "INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE";
    public static final String EXTRA_SUGGEST_LOCK_APP_LIST = "INTENT_EXTRA_SUGGEST_LOCK_APP_LIST";

    /**
     * The three request codes (4, 101 and 102) are distinct, so a result callback can tell them
     * apart.
     */
    @IntDef({  REQUEST_CODE_FOURTH ,REQUEST_CODE_FIRST ,REQUEST_CODE_SECOND })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestCode{}
    public static final int REQUEST_CODE_FOURTH = 0x4;

    public static final int REQUEST_CODE_FIRST = 101;

    public static final int REQUEST_CODE_SECOND = 102;

    /**
     * Four styles numbered 1 to 4. A new value must be added both as a constant and to this IntDef
     * list, or lint will flag its use.
     */
    @IntDef({  PASSWORD_STYLE_1 ,PASSWORD_STYLE_2 ,PASSWORD_STYLE_3 ,PASSWORD_STYLE_4 })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PasswordStyle{}
    public static final int PASSWORD_STYLE_1 = 0x1;

    public static final int PASSWORD_STYLE_2 = 0x2;

    public static final int PASSWORD_STYLE_3 = 0x3;

    public static final int PASSWORD_STYLE_4 = 0x4;

    /**
     * Six entrance types numbered 1 to 6. The same rule applies: each constant must also appear in
     * the IntDef list.
     */
    @IntDef({  ENTRANCE_TYPE_1 ,ENTRANCE_TYPE_2 ,ENTRANCE_TYPE_3 ,ENTRANCE_TYPE_4 ,ENTRANCE_TYPE_5 ,ENTRANCE_TYPE_6 })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntranceType{}
    public static final int ENTRANCE_TYPE_1 = 0x1;

    public static final int ENTRANCE_TYPE_2 = 0x2;

    public static final int ENTRANCE_TYPE_3 = 0x3;

    public static final int ENTRANCE_TYPE_4 = 0x4;

    public static final int ENTRANCE_TYPE_5 = 0x5;

    public static final int ENTRANCE_TYPE_6 = 0x6;

    /**
     * String source values, as opposed to keys; the StringDef SourceType at the end of the class
     * limits parameters to these three.
     */
    public static final String SOURCE_APP_LOCK_HOME = "AppLockHome";
    public static final String SOURCE_QUESTION_MARK = "QuestionMark";
    public static final String SOURCE_FLOAT_WINDOW = "FloatWindow";

    /**
     * Three separate preference files are named in this class: PREFS_APP_LOCK, PREFS_APP_LOCK_UI
     * and PREFS_APP_LOCK_WORK. A key written to one file cannot be read from another.
     */
    public static final String PREFS_APP_LOCK = "optimizer_app_lock";
    public static final String KEY_APP_LOCK_GUIDE_VIEWED = "PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED";
    public static final String KEY_INTRUDER_SELFIE_ENABLED = "PREF_KEY_INTRUDER_SELFIE_ENABLED";

    /**
     * Two relock types, numbered 1 and 2.
     */
    @IntDef({ RE_LOCK_TYPE_1 ,RE_LOCK_TYPE_2 })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReLockType{}

    public static final int RE_LOCK_TYPE_1 = 0x1;
    public static final int RE_LOCK_TYPE_2 = 0x2;

    public static final String KEY_GESTURE_PASSWORD = "PREF_KEY_GESTURE_PASSWORD";

    /**
     * Two hint types, numbered 1 and 2.
     */
    @IntDef({ HINT_TYPE_1 ,HINT_TYPE_2 })
    @Retention(RetentionPolicy.SOURCE)
    public @interface HintType{}
    public static final int HINT_TYPE_1 = 0x1;
    public static final int HINT_TYPE_2 = 0x2;
    /**
     * -1 is below every value in the IntDef groups here, which all start at 1 or higher, so it can
     * never equal any of them.
     */
    public static final int INVALID_VALUE = -1;

    public static final String PREFS_APP_LOCK_UI = "optimizer_app_lock_ui";
    public static final String PREFS_APP_LOCK_WORK = "optimizer_app_lock_work";

    /**
     * A String-based annotation, separate from the int-based AppActionMonitorManager.SourceType
     * despite sharing its simple name. Imports must pick the intended one.
     */
    @StringDef({ SOURCE_APP_LOCK_HOME,SOURCE_QUESTION_MARK,SOURCE_FLOAT_WINDOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType{}
}
