/*
 * Module that supplies AppLockContent instances, registered with and chosen by AppLockPlacement.
 */
package com.velvovex.security.apps.antivirus;

public interface AppLockContentFactory extends ModuleBase {
    AppLockContent createContent3();
}
