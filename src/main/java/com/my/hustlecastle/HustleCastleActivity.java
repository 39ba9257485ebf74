/*
 * Unity host activity that wires the MRGS services and Play Games sign-in into the Android
 * lifecycle. onCreate sets up MRGS, registers the billing and server-data delegates and builds the
 * Games client. The start, stop, activity-result and permission callbacks are forwarded to those
 * helpers. The activity also sends the advertising id and notification-intent ids to Unity's
 * MainObject.
 */
package com.my.hustlecastle;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSPushNotificationHandler;
import ru.mail.mrgservice.MRGService;

public class HustleCastleActivity extends UnityPlayerActivity {

  private static String TAG = HustleCastleActivity.class.getName();

  static final int OPEN_APPLICATION_SETTINGS_REQUEST_CODE = 124452;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);

    // The app context is set before MRGService.service so MRGS has it during initialization. The
    // Games client is built here so later Unity sign-in calls find a non-null client.
    MRGService.setAppContext(this.getApplicationContext());

    GmsAuthorization.instance.onCreate();

    String gameApplicationId = "YOUR_MRGS_APP_ID";
    String privateKey = "YOUR_MRGS_SECRET";
    MRGService.service(this, LoadDelegate.instance, gameApplicationId, privateKey);
    // Billing callbacks go to the shared Billing instance, which forwards them to Unity.
    MRGSBilling.instance().setDelegate(Billing.instance);

    MRGService.instance().initPush(new MRGSPushNotificationHandler.MRGSPushNotificationDelegate() {
      @Override
      public void clickOnNotification(int status, String title, String body, boolean sound) {
        // Both push callbacks only log; nothing is sent to Unity from them.
        Log.d(TAG, "clickOnNotification " + status + " " + title + " " + body + " " + sound);
      }

      @Override
      public void receivedNotification(int status, String title, String body, boolean sound) {
        Log.d(TAG, "receivedNotification " + status + " " + title + " " + body + " " + sound);
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();

    GmsAuthorization.instance.onStart();

    try {
      // MRGS lifecycle errors are logged and swallowed so the activity keeps starting.
      MRGService.instance().onStart(this);
    }
    catch (Exception e) {
      Log.e(TAG, e.getMessage() == null ? "null" : e.getMessage());
    }

    // The advertising id lookup blocks and the Play services library rejects it on the main
    // thread, so it runs in a background task. Any failure there is silently dropped.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        try {
          AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext());
          if (idInfo != null && idInfo.getId() != null) {
            // Dashes are removed, so "ab-cd" reaches Unity as "abcd".
            UnityPlayer.UnitySendMessage("MainObject", "SetAdvertisingId", idInfo.getId().replace("-",""));
          }
        }
        catch (Exception e) {

        }

        return null;
      }
    }.execute();
  }

  @Override
  protected void onStop() {
    super.onStop();

    GmsAuthorization.instance.onStop();

    try {
      MRGService.instance().onStop(this);
    }
    catch (Exception e) {
      Log.e(TAG, e.getMessage() == null ? "null" : e.getMessage());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every result is forwarded; GmsAuthorization acts only on its sign-in request code.
    GmsAuthorization.instance.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    Log.d(TAG, "onNewIntent: start");

    String notificationId = intent.getStringExtra("NOTIFICATION_ACTION");
    // Intents without the NOTIFICATION_ACTION extra send nothing to Unity.
    if (notificationId != null) {
      Log.d(TAG, "onNewIntent: NOTIFICATION_ACTION " + intent.getStringExtra("NOTIFICATION_ACTION"));
      UnityPlayer.UnitySendMessage("MainObject", "PushNotificationClicked", notificationId);
    }
  }
}
