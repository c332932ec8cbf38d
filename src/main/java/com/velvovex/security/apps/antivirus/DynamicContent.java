package com.velvovex.security.apps.antivirus;

/**
 * Content whose placement is chosen at run time; the key names the content for counting and
 * de-duplication.
 */
public interface DynamicContent {
    String getContentKey();
}
