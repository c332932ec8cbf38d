// Stand-in for the image-loading library's disk cache strategy; this stand-in keeps no disk cache, so the mode is only recorded.
package com.velvovex.security.apps.antivirus;

public enum DiskCacheMode {
    ALL, NONE
}
