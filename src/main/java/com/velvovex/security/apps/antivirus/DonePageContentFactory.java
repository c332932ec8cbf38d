/*
 * Module that builds a DonePageContent once DonePagePlacement's registry selects it.
 */
package com.velvovex.security.apps.antivirus;

public interface DonePageContentFactory extends ModuleBase {
    public DonePageContent createDonePageContent();
}
