package com.bridazo.test.module.junkclean.model;

import android.os.Parcelable;

/**
 * One row of the junk scan result: a system cache, app memory, app junk, ad junk or APK, checked
 * for cleaning unless the user or the wrapper itself unchecks it.
 */
public abstract class JunkWrapper implements Parcelable {

    protected boolean checked = true;

    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The category is the wrapper's type, such as SYSTEM_JUNK.
     */
    public String getCategory() {
        return getType();
    }

    public abstract String getPackageName();

    public abstract String getDescription();

    public abstract String getTitle();

    public abstract String getType();

    public abstract long getTotalSize();
}
