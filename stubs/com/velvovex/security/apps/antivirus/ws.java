// Stand-in for the support library's DefaultItemAnimator under its shrunk name ws.
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.DefaultItemAnimator;

public class ws extends DefaultItemAnimator {
}
