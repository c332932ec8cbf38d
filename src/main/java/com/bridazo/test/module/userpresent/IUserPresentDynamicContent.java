/*
 * Declares parcelable dynamic content that reacts when the user becomes present.
 */
package com.bridazo.test.module.userpresent;

import android.os.Parcelable;

import com.velvovex.security.apps.antivirus.DynamicContent;

public interface IUserPresentDynamicContent extends Parcelable, DynamicContent {
  public abstract void onUserPresent();

}
