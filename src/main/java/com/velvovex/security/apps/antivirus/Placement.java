package com.velvovex.security.apps.antivirus;

/**
 * Content that decides per placement name whether it may appear, then shows itself on the given
 * activity.
 */
public interface Placement extends ContentItem {
    boolean canShow(String placementName);
    void show3(BaseActivity activity);
}
