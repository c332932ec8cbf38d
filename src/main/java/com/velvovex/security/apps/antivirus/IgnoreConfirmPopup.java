package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The call and message assistant cards' "more" menu, "Later" and "Ignore": a CardPopupMenu.
 */
public class IgnoreConfirmPopup extends CardPopupMenu {
    public IgnoreConfirmPopup(Context context) {
        super(context);
    }
}
