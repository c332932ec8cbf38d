/*
 * Minimal contract for content registered and looked up by a non-null key.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.NonNull;

public interface ContentItem {

    @NonNull
    String getContentKey();


}
