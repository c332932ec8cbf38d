package com.velvovex.security.apps.antivirus;

/**
 * The data thieves screen under the name most callers start it by; WhoStealDataActivity is it.
 */
public class DataThievesActivity extends WhoStealDataActivity {
}
