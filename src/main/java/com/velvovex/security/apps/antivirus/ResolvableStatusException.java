package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Status;

/**
 * An API failure that the user can resolve: its status carries the screen that fixes it.
 */
public class ResolvableStatusException extends ApiException {

    public ResolvableStatusException(Status status) {
        super(status);
    }
}
