package com.velvovex.security.apps.antivirus;

/**
 * Content that decides per placement name whether it may appear, then shows itself on the given
 * activity.
 */
public interface Placement extends ContentItem {
    boolean canShow(String placementName);

    /** Shows the content; implementers override show or show3, and a call to either reaches it. */
    default void show(BaseActivity activity) {
        show3(activity);
    }

    default void show3(BaseActivity activity) {
        show(activity);
    }
}
