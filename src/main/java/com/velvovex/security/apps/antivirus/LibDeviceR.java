package com.velvovex.security.apps.antivirus;

/**
 * Resources of the device library: the sync account's type and name.
 */
public final class LibDeviceR {

    private LibDeviceR() {
    }

    public static final class string {
        public static final int sync_account_type = R.string.common_sync_account_type;
        public static final int app_name = R.string.app_name;
    }
}
