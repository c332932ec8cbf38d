package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates list rows in, out and around as the list's data changes.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
