package com.velvovex.security.apps.antivirus;

/**
 * show receives the ActivityContext passed to DonePageAlertPlacement.tryToShowContent.
 */
public interface ContentPlacement extends ContentBase {
    void show(ActivityContext activityContext);

    boolean isValidFor(String fromWhere);
}
