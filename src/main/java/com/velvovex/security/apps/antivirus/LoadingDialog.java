/*
 * Shows the R.layout.m7 view in a dialog that adds no title or buttons; EngineUpdater makes it
 * non-cancelable, so it closes only when dismissed in code.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

public class LoadingDialog extends AbstractDialogController {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public Dialog createDialog() {

        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(getActivity());
        builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.m7, null));
        BaseDialog dialog = builder.create();
        return dialog;
    }
}
