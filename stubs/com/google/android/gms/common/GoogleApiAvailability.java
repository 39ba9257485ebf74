// Stand-in for Play services' availability check: the device answers resultCode, SUCCESS unless a
// test sets another.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
  private static final GoogleApiAvailability availability = new GoogleApiAvailability();

  public static int resultCode = ConnectionResult.SUCCESS;

  public static GoogleApiAvailability getInstance() {
    return availability;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    return resultCode;
  }

  /** Missing (1), out of date (2) and disabled (3) services are what a user can mend. */
  public boolean isUserResolvableError(int errorCode) {
    return errorCode >= 1 && errorCode <= 3;
  }

  public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
    return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
  }
}
