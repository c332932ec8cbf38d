package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public class ResultTasks
{
  @MainThread
  public static ApiException fromConnectionResult(@MainThread ConnectionResult connectionResult)
  {
    // Copies the code, message and resolution into a Status.
    return fromStatus(new Status(connectionResult.getErrorCode(), connectionResult.getErrorMessage(), connectionResult.getResolution()));
  }


  @MainThread
  public static ApiException fromStatus(@MainThread Status status)
  {
    // Statuses for which hasResolution() holds get the resolvable subtype; all others become a plain
    // ApiException.
    if (status.hasResolution())
    {
        return new ResolvableStatusException(status);
    }

    return new ApiException(status);
  }
}
