package com.velvovex.security.apps.antivirus;

/**
 * Declares no members; all logging behaviour comes from Logger6.
 */
public class Logger2 extends Logger6 {
}
