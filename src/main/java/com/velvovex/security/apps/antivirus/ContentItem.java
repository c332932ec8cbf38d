package com.velvovex.security.apps.antivirus;

public interface ContentItem {

    /**
     * Holders register items under this key, and equal keys replace each other.
     */
    @av
    String getContentKey();


}
