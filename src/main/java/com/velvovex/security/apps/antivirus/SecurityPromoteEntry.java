/*
 * Exposes PromoteAlertRule as app-launch content and a placement. canShow ignores the trigger time
 * and, like isValid, uses the same rule check. show and show3 call the rule's two alert entry
 * points.
 */
package com.velvovex.security.apps.antivirus;

public class SecurityPromoteEntry implements AppLaunchContent, Placement {

    @MainThread
    @Override
    public String getContentKey() {
        return PromoteAlertRule.getPlacementName();
    }

    @Override
    public boolean canShow(String triggerTime) {
        return PromoteAlertRule.isValid11();
    }

    @Override
    public boolean isValid() {
        return PromoteAlertRule.isValid11();
    }

    @Override
    public void show(BaseActivity activity) {
        PromoteAlertRule.showPromoteAlert(activity);
    }

    @Override
    public void show3(BaseActivity activity) {
        PromoteAlertRule.showPromoteAlertSecondary(activity);
    }
}
