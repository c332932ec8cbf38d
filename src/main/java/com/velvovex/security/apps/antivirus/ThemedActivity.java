package com.velvovex.security.apps.antivirus;

/**
 * A screen drawn in the app's theme: a BaseActivity.
 */
public class ThemedActivity extends BaseActivity {
}
