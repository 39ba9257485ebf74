package com.my.hustlecastle;

import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

/**
 * Tells Unity each answer of a permission request, one message per permission.
 */
class Permissions {

  static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    for (int i = 0; i < permissions.length; i++) {
      UnityPlayer.UnitySendMessage("MainObject",
          grantResults[i] == PackageManager.PERMISSION_GRANTED ? "PermissionGranted" : "PermissionDenied", permissions[i]);
    }
  }
}
