/*
 * Declares a content creator that can also hand out a content presenter.
 */
package com.velvovex.security.apps.antivirus;

public interface ContentPresenterProvider extends ContentCreator {
    ContentPresenter getPresenter();
}
