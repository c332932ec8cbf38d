package com.velvovex.security.apps.antivirus;

/**
 * The purchase that removes the ads under another name; IapManager holds it.
 */
public class ProStatusManager {

    public static IapManager getInstance() {
        return IapManager.getInstance();
    }
}
