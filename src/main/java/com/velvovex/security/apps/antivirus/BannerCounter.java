package com.velvovex.security.apps.antivirus;

/**
 * Counts the external banners sent and clicked; ExternalBanner keeps the counts.
 */
public class BannerCounter extends ExternalBanner {
}
