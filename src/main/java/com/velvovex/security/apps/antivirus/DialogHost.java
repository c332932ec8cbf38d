/*
 * Lets callers give a host an AlertDialog to show, then dismiss it.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;

public interface DialogHost {
	public boolean showDialog(AlertDialog newDialog);
	public void dismissDialog();
}
