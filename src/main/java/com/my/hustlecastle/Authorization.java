/*
 * Signs the player into the MRGS user system under the numeric game id, registering that id first
 * if no stored MRGS user matches it. It then fetches the OpenUDID and hands it to Unity's
 * MainObject.SetOpenUdid, with all the work running on the UI thread.
 */
package com.my.hustlecastle;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ru.mail.mrgservice.MRGSDevice;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSUsers;

public class Authorization {
  private static String TAG = Authorization.class.getName();

  public static void authorize (final int gameId) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run () {
        Log.d(TAG, "authorize with gameId: " + gameId);
        try {
          boolean register = true;

          MRGSMap usersInfo = MRGSUsers.instance().getUsersInfo();
          if (usersInfo != null) {
            for (Object userInfo : usersInfo.values()) {
              // Ids are compared as decimal strings, so gameId 42 matches a stored userId of "42".
              if (((MRGSMap) userInfo).get("userId").toString().equals("" + gameId)) {
                register = false;
                break;
              }
            }
          }

          if (register) {
            MRGSUsers.instance().registerNewUser("" + gameId);
          }
          MRGSUsers.instance().authorizationUserWithId("" + gameId);
        }
        catch (RuntimeException e) {
          Log.d(TAG, e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());
        }

        // Runs even when registration or authorization threw, since the catch above only logs.
        MRGSDevice.instance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
          @Override
          public void result(String udid) {
            Log.d(TAG, "OpenUDID " + udid);
            UnityPlayer.UnitySendMessage("MainObject", "SetOpenUdid", udid);
          }
        });
      }
    });
  }
}
