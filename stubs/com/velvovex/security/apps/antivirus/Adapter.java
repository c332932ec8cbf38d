// Stand-in for the Google ads SDK's mediation adapter binder interface, under the name the app's copied AdapterCreator returns.
package com.velvovex.security.apps.antivirus;

import android.os.IInterface;

/**
 * A mediation adapter reached over a binder.
 */
public interface Adapter extends IInterface {
}
