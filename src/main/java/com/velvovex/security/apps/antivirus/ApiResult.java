package com.velvovex.security.apps.antivirus;

/**
 * The result type of queued API calls; the same thing as a StatusResult.
 */
public interface ApiResult extends StatusResult {
}
