/*
 * One feature entry: title and icon resources, promoted and pinned flags, registry name and launch
 * action.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public interface FunctionItem {
    @StringResource
    int getTitleRes();

    @DrawableResource
    int getIconRes();

    boolean isPromoted();

    boolean isPinned();

    String getName();

    void launch(Activity activity);
}
