package com.velvovex.security.apps.antivirus;

/**
 * The permission hint under another name; PermissionDialogManager shows and closes it.
 */
public class PermissionHintManager {

    public static PermissionDialogManager getInstance() {
        return PermissionDialogManager.getInstance();
    }
}
