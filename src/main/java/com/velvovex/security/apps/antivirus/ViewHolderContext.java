package com.velvovex.security.apps.antivirus;

/**
 * What a settings list hands its rows when it makes and binds their holders.
 */
public class ViewHolderContext {
}
