package com.velvovex.security.apps.antivirus;

/**
 * Helper Base Class,     // Helper 基类
 **/

public class HelperBase extends ContextBase {
}
