/*
 * Follows the sign-in resolution from a first start: when it is started automatically, when a
 * click starts it, and what refusing it stops.
 */
package com.my.hustlecastle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.Games;

import org.junit.Test;

/** The sign-in flow from a first start; it runs in a JVM of its own. */
public class SignInTest extends UnityHost {

  @Test
  public void resolutionStartsOnTheFirstFailureOrAfterAClickAndRefusalStopsOnlySilentSignIn() {
    GmsAuthorization.instance.onConnectionSuspended(1);
    idle();
    // A suspension is an automatic failure, and since it is the first one, the resolution starts
    // under 9001.
    assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    GmsAuthorization.authenticate();
    idle();
    assertNull("none while one is showing", shadowOf(activity).getNextStartedActivityForResult());

    // Cancelling the resolution stops silent sign-in even with a player present, while
    // authenticate still connects.
    shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
    signIn();
    GmsAuthorization.silentAuthenticate();
    idle();
    assertTrue(got("ContinueAccountsProcess").isEmpty());
    GmsAuthorization.authenticate();
    idle();
    GmsAuthorization.silentAuthenticate();
    assertEquals(asList("UA|p1|Ann|Annie", "NUA|p1|Ann|Annie"), got("ContinueAccountsProcess"));

    Games.Players.signedIn = null;
    GmsAuthorization.instance.onConnectionSuspended(1);
    idle();
    // After a resolution has been shown, automatic failures start no new one, but a click through
    // authenticate does.
    assertNull("a later automatic failure", shadowOf(activity).getNextStartedActivityForResult());
    GmsAuthorization.authenticate();
    idle();
    assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
  }
}
