/*
 * Assembles one zzxe from a list of zzwx responses, exposes all results produced, and can be
 * cancelled.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.internal.ads.zzwx;
import com.google.android.gms.internal.ads.zzxe;

import java.util.List;

public interface ResponseAssembler {
    void cancel();

    zzxe assemble(List<zzwx> responses);

    List<zzxe> getAllResults();
}
