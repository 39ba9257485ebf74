// Stand-in for the Unity engine's player: records and prints each message sent to the game's scripts.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
  public static Activity currentActivity;

  /** Each message as "gameObject.method: message", in the order sent, from any thread. */
  public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

  public static void UnitySendMessage(String gameObject, String method, String message) {
    String entry = gameObject + "." + method + ": " + message;
    messages.add(entry);
    System.out.println("Unity gets " + entry);
  }
}
