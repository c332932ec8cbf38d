package com.velvovex.security.apps.antivirus;

/**
 * ExternalControlUtils' choice of the out-of-app display way (1 notification, 2 alert, 3 banner,
 * -1 none) under the name the browsing-history content uses.
 */
public class ControlPanelUtils {

    public static int fetchValidExternalWay() {
        return ExternalControlUtils.fetchValidExternalWay();
    }
}
