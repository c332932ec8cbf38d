/*
 * Callback that receives junk entries, one JunkWrapper per call.
 */
package com.velvovex.security.apps.antivirus;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

public interface JunkItemAcceptor {
    void accept(JunkWrapper junkWrapper);
}
