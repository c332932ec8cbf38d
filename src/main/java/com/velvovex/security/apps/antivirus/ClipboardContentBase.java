package com.velvovex.security.apps.antivirus;

/**
 * The content that a PagePresenterProvider's findPresenter hands to a placement: a ContentPresenter.
 */
public interface ClipboardContentBase extends ContentPresenter {
}
