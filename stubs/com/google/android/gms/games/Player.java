// Stand-in for a Play Games player.
package com.google.android.gms.games;

public class Player {
  private final String playerId;
  private final String name;
  private final String displayName;

  /**
   * Play Games' Player is an interface, not constructible.
   */
  public Player(String playerId, String name, String displayName) {
    this.playerId = playerId;
    this.name = name;
    this.displayName = displayName;
  }

  public String getPlayerId() {
    return playerId;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }
}
