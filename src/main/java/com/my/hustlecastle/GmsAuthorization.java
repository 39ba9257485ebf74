/*
 * Owns the single Play Games GoogleApiClient and the sign-in state machine around it. onCreate
 * builds the client and must run before anything else. authenticate and silentAuthenticate post
 * signInClicked to the UI thread, which either reports an existing connection or starts connect.
 * Connection callbacks and the activity result forwarded by HustleCastleActivity then drive the
 * flags: a failed connect may launch a resolution activity, whose RC_SIGN_IN result either
 * reconnects or marks the login refused. Every successful path ends with a ContinueAccountsProcess
 * message to Unity's MainObject.
 */
package com.my.hustlecastle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

class GmsAuthorization implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
  private static final String TAG = GmsAuthorization.class.getName();

  private GoogleApiClient mGoogleApiClient;
  /**
   * Counts reconnects after a suspension. It is reset to zero by onConnected, onConnectionFailed
   * and a sign-in result.
   */
  private int reconnectAttempts;

  /**
   * True while a resolution activity is expected to return with RC_SIGN_IN. It blocks a second
   * resolution from onConnectionFailed.
   */
  private boolean mResolvingConnectionFailure = false;
  /**
   * Lets the first connection failure launch resolution even without a sign-in request. It is
   * cleared then and never set again, so later failures are resolved only after a sign-in call.
   */
  private boolean mAutoStartSignInFlow = true;
  /**
   * Set when signInClicked starts connect, which stops duplicate connect calls. It is cleared when
   * the connection succeeds, when a failure is handled, or on a sign-in result.
   */
  private boolean mSignInClicked = false;
  /**
   * Remembers whether the pending connect came from user input, so onConnected can tag its message
   * UA or NUA.
   */
  private boolean userActionSignIn;
  /**
   * Cached availability. Null means either not yet checked or last found user-resolvable, and in
   * both cases it is checked again next time.
   */
  private Boolean playServicesAvailable;
  /**
   * True after the sign-in activity returns without RESULT_OK, which makes automatic sign-in skip.
   * It is cleared on connection or on an OK result.
   */
  private Boolean userRefusedLogin;

  private static int RC_SIGN_IN = 9001;
  private static int PLAY_SERVICES_RESOLUTION_REQUEST = 9002;

  static final GmsAuthorization instance = new GmsAuthorization();

  private static boolean resolveConnectionFailure(Activity activity,
                                   GoogleApiClient client, ConnectionResult result,
                                   int requestCode, String fallbackErrorMessage) {
    Log.d(TAG, "GmsAuthorization::resolveConnectionFailure, result: " + result);

    // Returns true only when a resolution activity was started. The caller uses false to clear its
    // resolving flag.
    if (result.hasResolution()) {
      try {
        Log.d(TAG, "GmsAuthorization::resolveConnectionFailure, has resolution");
        result.startResolutionForResult(activity, requestCode);
        return true;
      } catch (IntentSender.SendIntentException e) {
        // If the resolution intent cannot be sent, retries the plain connect instead.
        client.connect();
        return false;
      }
    } else {
      // Show dialog using GooglePlayServicesUtil.getErrorDialog
      Log.d(TAG, "GmsAuthorization::resolveConnectionFailure, no resolution errorCode: " +
              result.getErrorCode());
      Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
              result.getErrorCode(), activity, requestCode);
      if (errorDialog != null) {
        errorDialog.show();
      } else {
        // no built-in dialog: show the fallback error message
        showAlert(activity, fallbackErrorMessage);
      }
      return false;
    }
  }

  private static void showAlert(Activity activity, String message) {
    Log.d(TAG, "GmsAuthorization::showAlert, message: " + message);
    (new AlertDialog.Builder(activity))
            .setMessage(message)
            .setNeutralButton(android.R.string.ok, null)
            .create().show();
  }

  private static void showActivityResultError(Activity activity,
                               int requestCode, int actResp, int errorDescription) {
    Log.d(TAG, "GmsAuthorization::showActivityResultError actResp: " + actResp);

    if (activity == null) {
      Log.e(TAG, "*** No Activity. Can't show failure dialog!");
      return;
    }

    switch (actResp) {
      // Games activity result codes: nothing is shown for these
      case 10002:
      case 10003:
      case 10004:
        break;
      default:
        // The availability result is not used; only the log entry is written
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        Log.e(TAG,
                "No standard error dialog available. Making fallback dialog.");
        break;
    }
  }

  void onCreate() {
    // Hides the Games connecting popup. The client is only built here, not connected; connect is
    // called only from signInClicked, onConnectionSuspended, onActivityResult or a failed
    // resolution send.
    Games.GamesOptions gameOptions = Games.GamesOptions.builder()
            .setShowConnectingPopup(false)
            .build();
    mGoogleApiClient = new GoogleApiClient.Builder(UnityPlayer.currentActivity.getApplicationContext())
      .addConnectionCallbacks(this)
      .addOnConnectionFailedListener(this)
      .addApi(Games.API, gameOptions)
      .build();
  }

  static GoogleApiClient getApiClient() {
    return instance.mGoogleApiClient;
  }

  void onStart() {
  }

  void onStop() {
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    reconnectAttempts = 0;
    mSignInClicked = false;
    userRefusedLogin = null;
    Log.d(TAG, "GmsAuthorization::onConnected userActionSignIn: " + userActionSignIn);

    Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
    Log.d(TAG, "GmsAuthorization::onConnected player: " + (player == null ? "null" : (" id: " + player.getPlayerId() +
            " name: " + player.getName() + " dn: " + player.getDisplayName())));

    UnityPlayer.UnitySendMessage("MainObject", "ContinueAccountsProcess", accountsMessage(userActionSignIn, player));
  }

  /** The ContinueAccountsProcess message; its player fields are empty when there is no player. */
  private static String accountsMessage(boolean fromUserInput, Player player) {
    // The format is source|id|name|displayName; with no player, a silent sign-in gives "NUA|||".
    return (fromUserInput ? "UA" : "NUA") + "|" + (player == null ? "||" :
            player.getPlayerId() + "|" + player.getName() + "|" + player.getDisplayName());
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    Log.d(TAG, "GmsAuthorization::onConnectionFailed connectionResult: " + connectionResult.toString());
    reconnectAttempts = 0;

    // Resolution starts only when none is active and either the first automatic failure or a
    // sign-in request is pending.
    if (!mResolvingConnectionFailure && (mSignInClicked || mAutoStartSignInFlow)) {
      mAutoStartSignInFlow = false;
      mSignInClicked = false;
      mResolvingConnectionFailure = true;

      if (!GmsAuthorization.resolveConnectionFailure(UnityPlayer.currentActivity, mGoogleApiClient,
              connectionResult, RC_SIGN_IN, "Unknown error")) {
        mResolvingConnectionFailure = false;
      }
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {
    // The counter starts at zero and increments after each connect, so up to four reconnects run
    // before further suspensions are ignored. onConnected resets it.
    if (reconnectAttempts <= 3) {
      // Try to reconnect.
      mGoogleApiClient.connect();
      ++reconnectAttempts;
    }
  }

  void onActivityResult(int requestCode, int actResp, Intent intent) {
    // Only the sign-in request code is handled. Resolution was started with RC_SIGN_IN, so this is
    // where that flow ends.
    if (requestCode == RC_SIGN_IN) {
      reconnectAttempts = 0;
      Log.d(TAG, "GmsAuthorization::onActivityResult resultCode " + actResp);

      mSignInClicked = false;
      mResolvingConnectionFailure = false;
      if (actResp == Activity.RESULT_OK) {
        userRefusedLogin = null;
        mGoogleApiClient.connect();
      } else {
        // Marks the refusal so later silent sign-ins are skipped. A user-initiated authenticate
        // still proceeds.
        userRefusedLogin = true;
        GmsAuthorization.showActivityResultError(UnityPlayer.currentActivity,
                requestCode, actResp, 0);
      }
    }
  }

  private boolean checkPlayServices(boolean showError) {
    boolean res = false;

    if (playServicesAvailable != null) {
      res = playServicesAvailable;
    }
    else {
      GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
      Context context = UnityPlayer.currentActivity.getApplicationContext();
      int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

      if (resultCode == ConnectionResult.SUCCESS) {
        playServicesAvailable = res = true;
      }
      else if (apiAvailability.isUserResolvableError(resultCode)) {
        // The dialog is shown only for a user-initiated sign-in; silent checks just return false.
        if (showError) {
          apiAvailability.getErrorDialog(UnityPlayer.currentActivity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
        }
      }
      else {
        playServicesAvailable = false;
      }
    }

    return res;
  }

  private void signInClicked(boolean fromUserInput) {
    Log.d(TAG, "GmsAuthorization::signInClicked, fromUserInput: " + fromUserInput);

    // Checks run in order: refused automatic login, Play services, connecting, connected, then
    // pending click. Only the last branch calls connect.
    if (!fromUserInput && userRefusedLogin != null && userRefusedLogin) {
      Log.d(TAG, "GmsAuthorization::signInClicked, skipping automatic login because user refuses it.");
    }
    else if (!checkPlayServices(fromUserInput)) {
      Log.d(TAG, "GmsAuthorization::signInClicked, play services not available.");
    }
    else if (mGoogleApiClient.isConnecting()) {
      Log.d(TAG, "GmsAuthorization::signInClicked, isConnecting");
    }
    else if (mGoogleApiClient.isConnected()) {
      Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
      Log.d(TAG, "GmsAuthorization::signInClicked player: " + (player == null ? "null" : (" id: " + player.getPlayerId() +
              " name: " + player.getName() + " dn: " + player.getDisplayName())));

      Log.d(TAG, "GmsAuthorization::signInClicked fromUserInput: " + fromUserInput);
      UnityPlayer.UnitySendMessage("MainObject", "ContinueAccountsProcess", accountsMessage(fromUserInput, player));
    }
    else if (mSignInClicked) {
      Log.d(TAG, "GmsAuthorization::signInClicked, returning because mSignInClicked");
    }
    else {
      Log.d(TAG, "GmsAuthorization::signInClicked, calling connect, fromUserInput: " + fromUserInput);
      userActionSignIn = fromUserInput;
      mSignInClicked = true;
      mGoogleApiClient.connect();
    }
  }

  public static void silentAuthenticate() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        GmsAuthorization.instance.signInClicked(false);
      }
    });
  }

  public static void authenticate() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        GmsAuthorization.instance.signInClicked(true);
      }
    });
  }
}
