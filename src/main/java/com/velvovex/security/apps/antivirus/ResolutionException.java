/*
 * Checked exception carrying a message and an Intent.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

public class ResolutionException extends Exception
{

    private final Intent resolutionIntent;

    public ResolutionException(String s, Intent intent)
    {
        super(s);
        resolutionIntent = intent;
    }

    public Intent getResolutionIntent()
    {
        // Returns a new Intent built from the stored one, so changes by callers do not reach the
        // stored instance.
        return new Intent(resolutionIntent);
    }
}
