/*
 * Holds one Keep-marked string constant in a class that cannot be instantiated.
 */
package com.velvovex.security.apps.antivirus;

@Keep
final class ProguardCanary
{

    @Keep
    static final String canary = "gms_proguard_canary";

    private ProguardCanary()
    {
    }
}
