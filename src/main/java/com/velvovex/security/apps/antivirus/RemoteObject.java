package com.velvovex.security.apps.antivirus;

import android.os.IInterface;

/**
 * An object handed across processes as a binder.
 */
public interface RemoteObject extends IInterface {
}
