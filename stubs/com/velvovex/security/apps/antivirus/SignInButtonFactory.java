// Stand-in for the sign-in service's button factory: the styled button lives in Play services, which this build has no access to, so creating it always fails and callers use a placeholder.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;

public final class SignInButtonFactory {
    private SignInButtonFactory() {
    }

    public static View create(Context context, int size, int colorScheme) throws ViewCreator.CreatorException {
        throw new ViewCreator.CreatorException("Could not get remote context.");
    }
}
