// Stand-in for the image-loading library's GlideModule: the loader hands each module named in the manifest its start-up options, then the built loader.
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public interface GlideModule {
    /** Called before the loader is built, with the options it is built from. */
    void applyOptions(Context context, GlideBuilder builder);

    /** Called once the loader is built. */
    void registerComponents(Context context, GlideRegistry registry);
}
