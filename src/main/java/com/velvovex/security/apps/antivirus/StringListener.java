package com.velvovex.security.apps.antivirus;

/**
 * The listener a content tells which action key the user chose: an ActionCallback under the name
 * the content views and presenters take.
 */
public interface StringListener extends ActionCallback {
}
