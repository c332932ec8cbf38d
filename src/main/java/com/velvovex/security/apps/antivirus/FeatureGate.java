package com.velvovex.security.apps.antivirus;

/**
 * The version lookups of AppVersionUtils, under the name the feature switches call them by.
 */
public class FeatureGate extends AppVersionUtils {
}
