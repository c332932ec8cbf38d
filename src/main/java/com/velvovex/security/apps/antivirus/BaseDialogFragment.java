package com.velvovex.security.apps.antivirus;

import android.support.v4.app.DialogFragment;

/**
 * A dialog fragment that can be shown through a BaseFragmentManager.
 */
public class BaseDialogFragment extends DialogFragment {

    public void show(BaseFragmentManager fragmentManager, String tag) {
        show(fragmentManager.getFragmentManager(), tag);
    }
}
