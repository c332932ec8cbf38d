// Stand-in for the image-loading library's module interface under its shrunk name: the loader hands each module named in the manifest its start-up options, then the built loader.
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public interface aki {
    /** Called before the loader is built, with the options it is built from. */
    void a(Context context, adm builder);

    /** Called once the loader is built. */
    void a(Context context, GlideRegistry registry);
}
