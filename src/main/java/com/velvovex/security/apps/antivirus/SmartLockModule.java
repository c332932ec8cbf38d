/*
 * Answers every SmartLock content request with a new SmartLockContent, whichever interface makes
 * it. Because each call returns a fresh instance, each host owns its own flashButton, and release
 * stops only that host's shimmer. isValid6 applies the shared SmartLockUtils promotion rule.
 */
package com.velvovex.security.apps.antivirus;

public class SmartLockModule implements AppLockContentFactory, AppLockCustomFactory, DonePageContentFactory,
        FastBoostModule, ContentViewProvider {
    public boolean isValid6() {
        // Same rule as SmartLockCard.isValid.
        return SmartLockUtils.isPromotable();
    }

    @Override
    public String getContentKey() {
        return "SmartLock";
    }

    public DonePageContent createDonePageContent() {
        return new SmartLockContent();
    }

    @Override
    public SmartLockContent createContent() {
        return new SmartLockContent();
    }

    @Override
    public ContentView getContentView() {
        return new SmartLockContent();
    }

    @Override
    public AppLockContent createContent3() {
        return new SmartLockContent();
    }

    @Override
    public AppLockCustomView createCustomView() {
        return new SmartLockContent();
    }
}
