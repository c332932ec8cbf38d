/*
 * Receives one result as a zzr<R> for the implementation to handle.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.internal.ads.zzr;

public interface ResultCallback<R>
{
    void handleResult(zzr<R> result);
}
