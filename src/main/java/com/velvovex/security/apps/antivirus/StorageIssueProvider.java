package com.velvovex.security.apps.antivirus;

import android.content.Intent;

/** Free storage is below a tenth of the total: a card that opens junk clean. */
public class StorageIssueProvider extends TextIssueProvider {
    @Override
    public String getName() {
        return "Storage";
    }

    @Override
    public boolean shouldShow() {
        return DeviceInfoUtils.getAvailableStorageSize() * 10 < DeviceInfoUtils.getTotalStorageSize();
    }

    @Override
    int getTitleRes() {
        return R.string.security_storage_title;
    }

    @Override
    int getDescriptionRes() {
        return R.string.security_storage_desc;
    }

    @Override
    int getActionRes() {
        return R.string.security_clean;
    }

    @Override
    void fix(BaseActivity context) {
        context.startActivity(new Intent(context, JunkCleanActivity.class));
    }
}
