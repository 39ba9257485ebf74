/*
 * Static entry points, called from the Unity side, that open the Play Games achievements,
 * leaderboards and quests screens, submit leaderboard scores and unlock or advance achievements.
 * Every call goes through the single GoogleApiClient held by GmsAuthorization, so
 * GmsAuthorization.onCreate must have run first. The window openers never open a screen while the
 * client is disconnected; they start an interactive sign-in instead, and the caller must ask again
 * after connecting. The score and achievement methods do not retry; they return false when the
 * client is absent or disconnected or when the call throws.
 */
package com.my.hustlecastle;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quests;
import com.unity3d.player.UnityPlayer;

public class Achievements {

  private static final String TAG = Achievements.class.getName();

  /**
   * Each window's request code also serves as the selector passed to openWindow.
   * GmsAuthorization.onActivityResult acts only on its own sign-in code, so results for these
   * codes get no handling there.
   */
  private static final int REQUEST_CODE_ACHIEVEMENTS_UI = 101;
  private static final int REQUEST_CODE_LEADERBOARDS_UI = 102;
  private static final int REQUEST_CODE_QUESTS_UI = 103;

  public static void openLeaderboards() {
    openWindow(REQUEST_CODE_LEADERBOARDS_UI);
  }

  public static void openQuests() {
    openWindow(REQUEST_CODE_QUESTS_UI);
  }

  public static void openAchievements() {
    openWindow(REQUEST_CODE_ACHIEVEMENTS_UI);
  }

  private static void openWindow(int uiType) {
    try {
      // Availability is checked on every call. On failure only a log line is written and no dialog
      // is shown.
      int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(UnityPlayer.currentActivity.getApplicationContext());
      if (errorCode != ConnectionResult.SUCCESS) {
        Log.d(TAG, "!isGooglePlayServicesAvailable");
      }
      else if (!GmsAuthorization.getApiClient().isConnected()) {
        Log.d(TAG, "!GmsAuthorization.getApiClient().isConnected()");
        // Starts a user-initiated sign-in on the UI thread. The requested window is not opened,
        // even after that connection succeeds.
        GmsAuthorization.authenticate();
      }
      else {
        Log.d(TAG, "opening window");
        Intent intent;
        if (uiType == REQUEST_CODE_QUESTS_UI) {
          intent = Games.Quests.getQuestsIntent(GmsAuthorization.getApiClient(), Quests.SELECT_ALL_QUESTS);
          UnityPlayer.currentActivity.startActivityForResult(intent, REQUEST_CODE_QUESTS_UI);
        }
        else if (uiType == REQUEST_CODE_LEADERBOARDS_UI) {
          intent = Games.Leaderboards.getAllLeaderboardsIntent(GmsAuthorization.getApiClient());
          UnityPlayer.currentActivity.startActivityForResult(intent, REQUEST_CODE_LEADERBOARDS_UI);
        }
        else {
          intent = Games.Achievements.getAchievementsIntent(GmsAuthorization.getApiClient());
          UnityPlayer.currentActivity.startActivityForResult(intent, REQUEST_CODE_ACHIEVEMENTS_UI);
        }
      }
    }
    catch (Exception e) {
      Log.e(TAG, e.getMessage() == null ? "null" : e.getMessage());
    }
  }

  public static boolean submitPvPWins(int score) {
    Log.d(TAG, "submitPvPWins");
    String leaderboardId = "YOUR_PVP_WINS_LEADERBOARD_ID";
    return submitRatingToLeaderboard(leaderboardId, score);
  }

  public static boolean submitDefenceWins(int score) {
    Log.d(TAG, "submitDefenceWins");
    String leaderboardId = "YOUR_DEFENCE_WINS_LEADERBOARD_ID";
    return submitRatingToLeaderboard(leaderboardId, score);
  }

  private static boolean submitRatingToLeaderboard(String leaderboardId, int winNum) {
    boolean success = true;
    GoogleApiClient client = GmsAuthorization.getApiClient();
    if (client != null && client.isConnected()) {
      try {
        Games.Leaderboards.submitScore(client, leaderboardId, winNum);
      }
      catch (Exception e) {
        Log.e(TAG, e.getMessage() == null ? "null" : e.getMessage());
        success = false;
      }
    }
    else {
      success = false;
    }
    return success;
  }

  public static boolean unlockAchievement(String achievementId) {
    Log.d(TAG, "unlockAchievement");

    boolean success = true;
    GoogleApiClient client = GmsAuthorization.getApiClient();
    if (client != null && client.isConnected()) {
      try {
        Games.Achievements.unlock(client, achievementId);
      }
      catch (Exception e) {
        Log.e(TAG, e.getMessage() == null ? "null" : e.getMessage());
        success = false;
      }
    }
    else {
      success = false;
    }
    return success;
  }

  public static boolean setAchievementProgress(String achievementId, int progress) {
    Log.d(TAG, "setAchievementProgress");

    boolean success = true;
    GoogleApiClient client = GmsAuthorization.getApiClient();
    if (client != null && client.isConnected()) {
      // Progress of zero or less skips setSteps and still returns true. Only a disconnected client
      // or a throwing call yields false.
      if (progress > 0) {
        try {
          Games.Achievements.setSteps(client, achievementId, progress);
        }
        catch (Exception e) {
          Log.e(TAG, e.getMessage() == null ? "null" : e.getMessage());
          success = false;
        }
      }
    }
    else {
      success = false;
    }
    return success;
  }
}
