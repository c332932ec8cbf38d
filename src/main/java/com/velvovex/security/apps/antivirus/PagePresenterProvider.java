/*
 * Declares a content source that looks up a presenter by content name.
 */
package com.velvovex.security.apps.antivirus;

public interface PagePresenterProvider extends ContentSource {
    ContentPresenter findPresenter(String contentName);
}
