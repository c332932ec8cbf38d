/*
 * Content that reports its validity asynchronously before UserPresentPlacement calls show().
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Keep;

public interface ContentRule extends ContentBase {

  void show();

  @Keep
  void checkValid2(ContentRuleCallback callback);

  interface ContentRuleCallback {
    void onValidityChecked(boolean valid);
  }
}
