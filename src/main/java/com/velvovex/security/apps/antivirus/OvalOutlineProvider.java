/*
 * Gives a view an oval outline that fills the bounds copied into the inherited mRect, from API 21.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Outline;
import android.support.annotation.RequiresApi;

/**
 * Oval outline
 */
@RequiresApi(21)
class OvalOutlineProvider extends BaseOutlineProvider {

    @Override
    public void getOutline(Outline outline) {
        copyBounds(mRect);
        outline.setOval(mRect);
    }
}
