/*
 * Opens the main page activity on its security function whenever onUserPresent runs, adding a jump
 * target and an origin tag as extras. The object holds no state, so writing to a parcel stores
 * nothing and reading one back just builds a new instance.
 */
package com.bridazo.test.module.security.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageActivity;

public class SecurityUserPresentDynamicContent implements IUserPresentDynamicContent {

  /**
   * Reads nothing from the parcel, matching writeToParcel; both must change together if fields are
   * ever added.
   */
  public static final Parcelable.Creator<SecurityUserPresentDynamicContent> CREATOR = new Parcelable.Creator() {
    @Override
    public SecurityUserPresentDynamicContent createFromParcel(Parcel source) {
      return new SecurityUserPresentDynamicContent();
    }

    @Override
    public SecurityUserPresentDynamicContent[] newArray(int size) {
      return new SecurityUserPresentDynamicContent[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

  }

  @Override
  public void onUserPresent() {
    Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
    // NEW_TASK is required because the start comes from the application context rather than an
    // activity; SINGLE_TOP with CLEAR_TOP reuses an existing main page and drops the activities
    // above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
    intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
    MainApplication.getAppContext().startActivity(intent);
  }

  @NonNull
  @Override
  public String getContentKey() {
    return "SecurityUserPresentDynamicContent";
  }
}
