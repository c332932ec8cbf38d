/*
 * Sets an image-loading option through a module hook: applyOptions points view targets at one
 * resource id for storing their tags, and registerComponents is left empty, so no components are
 * registered.
 */
package com.bridazo.test;

import android.content.Context;

import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.GlideRegistry;
import com.velvovex.security.apps.antivirus.GlideBuilder;
import com.velvovex.security.apps.antivirus.GlideModule;
import com.velvovex.security.apps.antivirus.ViewTarget;

public class CommonGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.a);
    }

    @Override
    public void registerComponents(Context context, GlideRegistry registry) {
    }

}
