package com.velvovex.security.apps.antivirus;

/**
 * The app's screens as cards and helpers receive them: a BaseActivity.
 */
public class ActivityContext extends BaseActivity {
}
