package com.velvovex.security.apps.antivirus;

/**
 * Which screens show ads outside the app; FeatureGate2 decides it.
 */
public class ExternalAdsConfig extends FeatureGate2 {
}
