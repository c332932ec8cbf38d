package com.velvovex.security.apps.antivirus;

import android.support.annotation.Keep;

/**
 * Content whose validity is reported through a callback before display().
 */
public interface ContentRuleAsync extends ContentBase {

  void display();

  @Keep
  void checkValid2(ContentRuleAsyncCallback callback);

  interface ContentRuleAsyncCallback {
    void onValidityChecked(boolean valid);
  }
}
