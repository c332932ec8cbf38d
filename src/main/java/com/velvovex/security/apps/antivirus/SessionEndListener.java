/*
 * On onSessionEnd, logs a message and ends the session of the host passed in.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.internal.ads.zzvs;

/**
 * A Callback for ending the session in the {@link JavascriptHandlerHost}.
 */
public final class SessionEndListener implements Callback
{
    public SessionEndListener(zzvs zzvs)
    {
    }

    @Override
    public final void onSessionEnd(final Object object)
    {
        // The argument must also implement JavascriptSessionHost; a plain JavascriptHandlerHost
        // passes this cast, logs, then throws ClassCastException.
        final JavascriptHandlerHost javascriptHandlerHost = (JavascriptHandlerHost) object;
        Logger.log("Ending javascript session.");
        ((JavascriptSessionHost)javascriptHandlerHost).endSession();
    }
}
