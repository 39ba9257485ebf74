// Stand-in for Play services' older static checks, answered by GoogleApiAvailability.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
  public static int isGooglePlayServicesAvailable(Context context) {
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
  }

  /** Null when the user can't mend the error. */
  public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    return availability.isUserResolvableError(errorCode) ? availability.getErrorDialog(activity, errorCode, requestCode) : null;
  }
}
