/*
 * Keyed content source that reports whether it is currently usable.
 */
package com.velvovex.security.apps.antivirus;

/**
 * 供ContentCreatorHolder使用的内容源
 */

public interface ContentCreator {

    String getContentKey();

    //内容当前是否有效
    boolean isValid6();
}
