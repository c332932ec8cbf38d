/*
 * Module that supplies a recommendation content view through createContent.
 */
package com.velvovex.security.apps.antivirus;

public interface RecommendContentProvider extends ModuleBase {

    RecommendContentView createContent();
}
