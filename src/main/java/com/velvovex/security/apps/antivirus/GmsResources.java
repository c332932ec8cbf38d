/*
 * Holds two fixed integer resource identifiers in nested classes. The first is set in a static
 * block and the second is a constant.
 */
package com.velvovex.security.apps.antivirus;

public final class GmsResources
{

    public GmsResources()
    {
    }

    public static final class Id
    {

        public static final int common_google_play_services_unknown_issue;

        static 
        {
            // Because it is set in a static block, it is not a compile-time constant and is read
            // when the class initializes.
            common_google_play_services_unknown_issue = 2131296305;
        }
    }

    public static final class Version
    {

        public static final int google_play_services_version = 2131820551;
    }

}
