package com.bridazo.test;

import android.content.Context;

import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.GlideRegistry;
import com.velvovex.security.apps.antivirus.adm;
import com.velvovex.security.apps.antivirus.aki;
import com.velvovex.security.apps.antivirus.alu;

public class CommonGlideModule implements aki {

    @Override
    public void a(Context context, adm builder) {
        // The builder argument is ignored; only the static call with the R.id.a resource id runs.
        alu.a(R.id.a);
    }

    @Override
    public void a(Context context, GlideRegistry registry) {
    }

}
