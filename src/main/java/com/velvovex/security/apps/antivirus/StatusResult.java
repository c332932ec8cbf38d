package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Result;

/**
 * The outcome of a Play services call, carrying its Status.
 */
public interface StatusResult extends Result {
}
