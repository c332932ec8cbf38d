package com.velvovex.security.apps.antivirus;

/**
 * Declares no members; all logging behaviour comes from BaseLog.
 */
public class Logger2 extends BaseLog {
}
