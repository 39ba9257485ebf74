/*
 * Checks how sign-in reacts to the Play services check. An error the user can mend is checked
 * again on every call, and only authenticate shows its dialog. An error the user cannot mend keeps
 * sign-in off even after success is reported.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Play services availability from a first start; it runs in a JVM of its own. */
public class PlayServicesTest extends UnityHost {

  @Test
  public void aUserResolvableErrorIsAskedAgainAndShownOnlyOnAuthenticateWhileAFinalFailureIsKept() {
    signIn();
    GoogleApiAvailability.resultCode = ConnectionResult.SERVICE_MISSING;
    GmsAuthorization.silentAuthenticate();
    assertNull(ShadowDialog.getLatestDialog());
    GmsAuthorization.authenticate();
    Dialog first = ShadowDialog.getLatestDialog();
    assertTrue(first.isShowing());
    GmsAuthorization.authenticate();
    assertNotSame(first, ShadowDialog.getLatestDialog());

    // 9 lies outside the resolvable range of 1 to 3, so the later SUCCESS is expected to send
    // nothing.
    GoogleApiAvailability.resultCode = 9;
    GmsAuthorization.silentAuthenticate();
    GoogleApiAvailability.resultCode = ConnectionResult.SUCCESS;
    GmsAuthorization.authenticate();
    idle();
    assertTrue(got("ContinueAccountsProcess").isEmpty());
  }
}
