/*
 * Declares a module that supplies its ContentView through getContentView.
 */
package com.velvovex.security.apps.antivirus;

public interface ContentViewProvider extends ModuleBase {

    ContentView getContentView();
}
