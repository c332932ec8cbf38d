package com.velvovex.security.apps.antivirus;

/**
 * The context a crk works in.
 */
public interface crj {
}
