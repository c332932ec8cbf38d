/*
 * Base for junk-clean content handed out by the content recommendation flow. It stores module and
 * scene strings set by whoever creates it and always reports the content key Junk. Subclasses
 * supply the preparation, the execution and the size in bytes.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.NonNull;

public abstract class JunkContentItem implements ContentPresenter {
    private String module;
    private String scene;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "Junk";
    }

    protected abstract void prepare();
    protected abstract void execute();
    protected abstract long getSizeBytes();
}
