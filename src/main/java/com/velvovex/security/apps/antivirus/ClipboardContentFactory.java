package com.velvovex.security.apps.antivirus;

/** Gives the clipboard placement the content shown for a key. */
public interface ClipboardContentFactory {
    ClipboardContentBase findPresenter(String key);
}
