package com.velvovex.security.apps.antivirus;

/**
 * Installed apps' labels under another name; AppLabelProvider looks them up.
 */
public class AppNameManager extends AppLabelProvider {
    private static AppNameManager instance;

    public static synchronized AppNameManager getInstance() {
        if (instance == null) {
            instance = new AppNameManager();
        }
        return instance;
    }
}
