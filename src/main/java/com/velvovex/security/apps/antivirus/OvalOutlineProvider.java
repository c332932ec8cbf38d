package com.velvovex.security.apps.antivirus;

import android.graphics.Outline;

/**
 * Oval outline
 */
@ba(a = 21)
class OvalOutlineProvider extends BaseOutlineProvider {

    @Override
    public void getOutline(Outline outline) {
        // Uses the current bounds, so the oval always fills them.
        copyBounds(mRect);
        outline.setOval(mRect);
    }
}
