package com.velvovex.security.apps.antivirus;

/**
 * The themed base screen, ThemedActivity, under the name that some screens extend.
 */
public abstract class BaseAppActivity extends ThemedActivity {
}
