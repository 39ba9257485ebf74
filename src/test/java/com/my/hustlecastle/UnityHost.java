/*
 * Gives every test a fresh activity and helpers over shared static state. Before each test,
 * startActivity resets the messages, the signed-in player and the Play services result, which are
 * static and outlive a test. got filters the recorded messages, and idle runs the tasks posted to
 * the main looper.
 */
package com.my.hustlecastle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part: Android creates, starts and resumes a new activity before each test, with
 * no player signed in and Play services available.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
  ActivityController<HustleCastleActivity> controller;
  HustleCastleActivity activity;

  @Before
  public void startActivity() {
    UnityPlayer.messages.clear();
    Games.Players.signedIn = null;
    GoogleApiAvailability.resultCode = ConnectionResult.SUCCESS;
    // setup() takes the activity through create, start and resume, so the plug-in starts the way
    // it would on a device.
    controller = Robolectric.buildActivity(HustleCastleActivity.class).setup();
    activity = controller.get();
  }

  /** What Unity's MainObject got under method, in order. */
  static List<String> got(String method) {
    List<String> messages = new ArrayList<String>();
    String prefix = "MainObject." + method + ": ";
    // Iterating a synchronized list needs its lock, because UnitySendMessage may add messages from
    // other threads.
    synchronized (UnityPlayer.messages) {
      for (String message : UnityPlayer.messages) {
        if (message.startsWith(prefix)) {
          messages.add(message.substring(prefix.length()));
        }
      }
    }
    return messages;
  }

  static List<String> waitFor(String method) throws InterruptedException {
    // Polls up to 100 times, 50 ms apart, about 5 seconds in all. If nothing arrives, it returns
    // an empty list instead of failing.
    for (int i = 0; i < 100 && got(method).isEmpty(); i++) {
      Thread.sleep(50);
    }
    return got(method);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The account a person would pick. */
  static void signIn() {
    Games.Players.signedIn = new Player("p1", "Ann", "Annie");
  }

  /**
   * The player must be set before connecting, or the posted connect fails with SIGN_IN_REQUIRED.
   */
  static void connect() {
    signIn();
    GmsAuthorization.silentAuthenticate();
    idle();
  }
}
