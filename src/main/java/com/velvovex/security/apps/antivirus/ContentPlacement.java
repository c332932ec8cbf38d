package com.velvovex.security.apps.antivirus;

/**
 * show receives the BaseActivity passed to DonePageAlertPlacement.tryToShowContent.
 */
public interface ContentPlacement extends ContentBase {
    void show(BaseActivity activityContext);

    boolean isValidFor(String fromWhere);
}
