/*
 * Shared log tag strings. The holders in this package log under TAG, and selection outcomes and
 * placement limits are logged under PLACEMENT_TAG.
 */
package com.velvovex.security.apps.antivirus;

/**
 * log常用tag
 */
public class LogTags {
    public static final String TAG = "RR_";
    public static final String PLACEMENT_TAG = "RR_PLACEMENT";
    public static final String CONTENT_TAG = "RR_CONTENT";
    public static final String EXTERNAL_PLACEMENT_TAG = "EXTERNAL_RR_PLACEMENT";
    public static final String EXTERNAL_CONTENT_TAG = "EXTERNAL_RR_CONTENT";
    public static final String EXTERNAL_CONTROLLER_TAG = "EXTERNAL_RR_CONTROLLER";
}
