package com.velvovex.security.apps.antivirus;

import android.support.annotation.Keep;

/**
 * Content whose validity is reported through a callback before display(). A content implements
 * checkValid2 or checkValidDelayed; a call to either reaches it.
 */
public interface ContentRuleAsync extends ContentBase {

  void display();

  @Keep
  default void checkValid2(final ContentRuleAsyncCallback callback) {
    checkValidDelayed(new CallBackDelayed() {
      @Override
      public void onValidityChecked(boolean valid) {
        callback.onValidityChecked(valid);
      }
    });
  }

  default void checkValidDelayed(final CallBackDelayed callBack) {
    checkValid2(new ContentRuleAsyncCallback() {
      @Override
      public void onValidityChecked(boolean valid) {
        callBack.onValidityChecked(valid);
      }
    });
  }

  interface ContentRuleAsyncCallback {
    void onValidityChecked(boolean valid);
  }

  interface CallBackDelayed {
    void onValidityChecked(boolean valid);
  }
}
