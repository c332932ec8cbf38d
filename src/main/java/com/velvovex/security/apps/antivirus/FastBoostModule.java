/*
 * Module type that the placement asks to produce fast-boost content.
 */
package com.velvovex.security.apps.antivirus;

public interface FastBoostModule extends ModuleBase {
    /**
     * 获取推荐类实例
     */
    FastBoostContent createContent();
}
