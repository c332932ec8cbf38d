/*
 * Holds the broadcast action and extra names shared by config, session, push, task-content and
 * attribution events. It also builds a permission string from the app's package name.
 * APPLICATION_CREATED_ACTION has the same value MainApplication posts on its event bus at the end
 * of onCreate.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public class FrameworkConstants {
    public static final String CONFIG_CHANGED_ACTION = "hs.commons.config.CONFIG_CHANGED";
    public static final String CONFIG_LOAD_FINISHED_ACTION = "hs.commons.config.CONFIG_LOAD_FINISHED";

    public static final String SESSION_START_ACTION = "hs.app.session.SESSION_START";
    public static final String SESSION_END_ACTION = "hs.app.session.SESSION_END";
    public static final String SESSION_ID_EXTRA = "hs.app.session.SESSION_ID";

    public static final String PUSH_MSG_RECEIVED_ACTION = "hs.app.push.MSG_RECEIVED";
    public static final String MSG_INTENT_EXTRA = "MSG_INTENT";

    public static final String TASK_CONTENT_FINISHED_ACTION = "rtot_get_task_content_finished";
    public static final String SUCCESS_EXTRA = "hs.IS_SUCCESS";

    public static final String APPSFLYER_RESULT_ACTION = "hs.app.appsflyer.result";

    public static final String APPLICATION_CREATED_ACTION = "HS_APPLICATION_CREATED";

    /**
     * Built on each call from the package name, so package a.b gives
     * a.b.permission.FRAMEWORK_SECURITY.
     */
    public static String getFrameworkPermission(Context context) {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }
}
