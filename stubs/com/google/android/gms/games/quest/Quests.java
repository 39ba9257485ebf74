// Stand-in for Play Games' quest selectors.
package com.google.android.gms.games.quest;

public interface Quests {
  /** No filter: every quest. */
  int[] SELECT_ALL_QUESTS = new int[0];
}
