// Stand-in for the Google ads SDK's bidding adapter binder interface, under the name the app's copied AdapterCreator returns.
package com.velvovex.security.apps.antivirus;

import android.os.IInterface;

/**
 * A bidding adapter for one adapter class, reached over a binder.
 */
public interface AdapterInfo extends IInterface {
}
