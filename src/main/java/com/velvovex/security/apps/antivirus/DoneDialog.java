package com.velvovex.security.apps.antivirus;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog in the theme its fragment gives it.
 */
public class DoneDialog extends Dialog {

    public DoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
