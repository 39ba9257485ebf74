/*
 * Reports storage and memory figures in mebibytes for Unity. Each method returns 0.0 when the
 * underlying query throws.
 */
package com.my.hustlecastle;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.StatFs;

import com.unity3d.player.UnityPlayer;

public final class Device {
  private Device () {}

  public static double getFreeSpace(final String path) {
    double res = 0.0;
    try {
      StatFs statFs = new StatFs(path);
      // Uses the long-returning StatFs getters on API 18 and above, and the int getters below.
      // Available blocks are scaled by 1/1048576 before being multiplied by the block size, so
      // 262144 blocks of 4096 bytes give 0.25 × 4096 = 1024 MiB.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        long availableBlocks = statFs.getAvailableBlocksLong();
        double avail = availableBlocks / 1048576.0;
        res = statFs.getBlockSizeLong() * avail;
      } else {
        long availableBlocks = statFs.getAvailableBlocks();
        double avail = availableBlocks / 1048576.0;
        res = statFs.getBlockSize() * avail;
      }
    } catch (Exception e) {
    }
    return res;
  }

  public static double getApplicationMemory() {
    double res = 0.0;
    try {
      ActivityManager activityManager = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
      Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
      if (memoryInfoArray.length > 0) {
        // Total PSS is in kilobytes, so 204800 becomes 200.0.
        res = memoryInfoArray[0].getTotalPss() / 1024.0;
      }
    } catch (Exception e) {
    }
    return res;
  }
}
