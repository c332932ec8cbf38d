package com.velvovex.security.apps.antivirus;

/**
 * Adds lookup of a presenter by its content name.
 */
public interface PagePresenterProvider extends ContentRecommender {
    ContentPresenter findPresenter(String contentName);
}
