// Stand-in for Play Games. The signed-in player is the account a person would pick, set only by a
// test or the example; scores, unlocks and steps are kept per id where a test can read them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
  public static final String API = "Games.API";

  public static class GamesOptions {
    public static Builder builder() {
      return new Builder();
    }

    public static class Builder {
      public Builder setShowConnectingPopup(boolean show) {
        return this;
      }

      public GamesOptions build() {
        return new GamesOptions();
      }
    }
  }

  public static class Players {
    public static Player signedIn;

    public static Player getCurrentPlayer(GoogleApiClient client) {
      return client.isConnected() ? signedIn : null;
    }
  }

  public static class Leaderboards {
    public static final Map<String, Long> scores = new HashMap<String, Long>();

    public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
      return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    /**
     * Overwrites any earlier score, whereas Play Games ignores a score that is worse than the
     * player's best.
     */
    public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
      scores.put(leaderboardId, score);
    }
  }

  public static class Achievements {
    public static final Set<String> unlocked = new HashSet<String>();
    public static final Map<String, Integer> steps = new HashMap<String, Integer>();

    public static Intent getAchievementsIntent(GoogleApiClient client) {
      return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public static void unlock(GoogleApiClient client, String achievementId) {
      unlocked.add(achievementId);
    }

    /**
     * Overwrites the count, whereas Play Games never lowers an achievement's steps.
     */
    public static void setSteps(GoogleApiClient client, String achievementId, int steps) {
      Achievements.steps.put(achievementId, steps);
    }
  }

  public static class Quests {
    public static Intent getQuestsIntent(GoogleApiClient client, int[] selectors) {
      return new Intent("com.google.android.gms.games.SHOW_QUESTS");
    }
  }
}
