/*
 * Supplies its dialog as a DoneDialog built from the fragment's context and its current theme.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Dialog;
import android.os.Bundle;

public class ThemedDialogFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DoneDialog(getContext(), this.getTheme());
    }
}
