/*
 * Drives each job of the plug-in from the activity that UnityHost starts, either through the
 * activity's own callbacks or through the static calls the game's scripts make. It then checks two
 * things: the messages Unity recorded, read back with got or waitFor, and what the MRGS and Play
 * Games classes now hold. Tests that sign in advance the main looper with idle, because
 * GoogleApiClient answers a connect only from a posted task.
 */
package com.my.hustlecastle;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Debug;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quests;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSDevice;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSPurchaseItem;
import ru.mail.mrgservice.MRGSUsers;
import ru.mail.mrgservice.MRGService;

/** One test for each job of the plug-in, started the way Android and the game's scripts start it. */
public class JobsTest extends UnityHost {

  @Test
  public void startSetsUpMrgsAndPlayGamesAndSendsTheAdvertisingId() throws Exception {
    assertSame(activity.getApplicationContext(), MRGService.appContext);
    assertSame(LoadDelegate.instance, MRGService.instance().delegate);
    assertSame(Billing.instance, MRGSBilling.instance().delegate);
    assertNotNull(MRGService.instance().pushDelegate);
    assertNotNull(GmsAuthorization.getApiClient());
    assertSame(activity, MRGService.instance().startedActivity);
    // AdvertisingIdClient gives a UUID with dashes here. The message is expected to hold it with
    // the dashes removed, so its 36 characters become 32. waitFor is used because this message may
    // arrive after setup returns.
    String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
    assertTrue(waitFor("SetAdvertisingId").contains(id.replace("-", "")));

    // Stopping the activity is expected to clear the activity that MRGService holds as started.
    controller.stop();
    assertNull(MRGService.instance().startedActivity);
  }

  @Test
  public void anOpenedPushTellsUnityItsAction() {
    // An intent without a NOTIFICATION_ACTION extra is expected to send nothing, so only the
    // second intent's action reaches Unity.
    controller.newIntent(new Intent());
    controller.newIntent(new Intent().putExtra("NOTIFICATION_ACTION", "daily_gift"));
    assertEquals(asList("daily_gift"), got("PushNotificationClicked"));
  }

  @Test
  public void eachPermissionAnswerReachesUnity() {
    // Permissions pairs each permission with the result at the same index, so CAMERA (granted)
    // gives PermissionGranted and RECORD_AUDIO (denied) gives PermissionDenied.
    activity.onRequestPermissionsResult(1, new String[] {CAMERA, RECORD_AUDIO}, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
    assertEquals(asList(CAMERA), got("PermissionGranted"));
    assertEquals(asList(RECORD_AUDIO), got("PermissionDenied"));
  }

  @Test
  public void authorizeRegistersTheUserOnceAndSendsTheOpenUdid() {
    // The users are counted first because MRGSUsers is a singleton that may already hold some.
    // Authorizing the same id twice must add exactly one user, yet each call sends the OpenUDID
    // again.
    int users = MRGSUsers.instance().getUsersInfo().size();
    Authorization.authorize(4711);
    Authorization.authorize(4711);
    assertEquals(users + 1, MRGSUsers.instance().getUsersInfo().size());
    assertEquals("4711", MRGSUsers.instance().currentUser.get("userId"));
    String udid = MRGSDevice.instance().openUDID;
    assertEquals(asList(udid, udid), got("SetOpenUdid"));
  }

  @Test
  public void productPricesReachUnityAsSkuPricePairs() {
    // Worked case: 1234567890000 micros divided by 1000000 is 1234567.89. Unity is expected to get
    // this as 1 234 567.89 USD, with spaces between the thousands, instead of the store's own
    // text. The gems item has no micros map, so its store price of 0,99 € passes unchanged.
    MRGSMap micros = new MRGSMap();
    micros.put("price_amount_micros", 1234567890000L);
    micros.put("price_currency_code", "USD");
    MRGSBilling.instance().catalogue.put("gold", new MRGSPurchaseItem("gold", "$1,234,567.89", micros));
    MRGSBilling.instance().catalogue.put("gems", new MRGSPurchaseItem("gems", "0,99 €", null));
    Billing.getProductsInfo("gold;gems");
    // MRGSBilling reports an empty list for an id that is not in the catalogue, and the test
    // expects no message for that list.
    Billing.getProductsInfo("unknown");
    assertEquals(asList("gold;1 234 567.89 USD;gems;0,99 €"), got("LoadProductsDidFinished"));
  }

  @Test
  public void aPurchaseFailsUnpaidAndCompletesPaid() {
    Billing.buy("gold");
    // MRGSBilling fails a purchase unless pays is set. Setting pays back to false makes the shared
    // instance fail purchases again afterwards.
    MRGSBilling.instance().pays = true;
    Billing.buy("gems");
    MRGSBilling.instance().pays = false;
    assertEquals(asList("gold"), got("PurchaseFail"));
    assertEquals(asList("gems"), got("PurchaseComplete"));
  }

  @Test
  public void freeSpaceIsInMib() {
    // ShadowStatFs uses 4096-byte blocks. The 2560 available blocks are therefore 10485760 bytes,
    // exactly 10 MiB, while the 3000 free blocks would give about 11.7 MiB.
    ShadowStatFs.registerStats("/data", 5000, 3000, 2560);
    assertEquals(10.0, Device.getFreeSpace("/data"), 0);
  }

  @Implements(ActivityManager.class)
  public static class ReportingActivityManager extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
      Debug.MemoryInfo info = new Debug.MemoryInfo();
      // getTotalPss adds these figures in KB: 4800 + 200000 = 204800, and 204800 / 1024 gives the
      // 200 the test expects.
      info.dalvikPss = 4800;
      info.otherPss = 200000;
      return new Debug.MemoryInfo[] {info};
    }
  }

  @Test
  @Config(shadows = ReportingActivityManager.class)
  public void appMemoryIsTotalPssInMb() {
    assertEquals(200.0, Device.getApplicationMemory(), 0);
  }

  @Test
  public void signInReportsThePlayerAfterTheResolutionOrAtOnce() {
    // With no player signed in, connect fails with a sign-in to resolve, and authenticate is
    // expected to start it under request code 9001.
    GmsAuthorization.authenticate();
    idle();
    ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(9001, resolution.requestCode);

    signIn();
    shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, null);
    idle();
    GmsAuthorization.silentAuthenticate();
    // The resolution's result is expected to connect and send a message tagged UA, and the later
    // silent call one tagged NUA. Each message carries the player's id, name and display name,
    // split by | signs.
    assertEquals(asList("UA|p1|Ann|Annie", "NUA|p1|Ann|Annie"), got("ContinueAccountsProcess"));

    Games.Players.signedIn = null;
    // With the player gone, getCurrentPlayer gives null, so the fields are expected to be empty.
    // subList(2, 4) takes the third and fourth messages.
    GmsAuthorization.silentAuthenticate();
    GmsAuthorization.instance.onConnected(null);
    assertEquals("no player yet", asList("NUA|||", "UA|||"), got("ContinueAccountsProcess").subList(2, 4));
  }

  @Test
  public void windowsOpenWhenConnectedAndSignInStartsOtherwise() {
    signIn();
    // When a player is signed in but not connected, a window call is expected to connect instead
    // of opening anything.
    Achievements.openAchievements();
    idle();
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
    assertEquals(asList("UA|p1|Ann|Annie"), got("ContinueAccountsProcess"));

    GoogleApiClient client = GmsAuthorization.getApiClient();
    Achievements.openAchievements();
    assertOpened(101, Games.Achievements.getAchievementsIntent(client));
    Achievements.openLeaderboards();
    assertOpened(102, Games.Leaderboards.getAllLeaderboardsIntent(client));
    Achievements.openQuests();
    assertOpened(103, Games.Quests.getQuestsIntent(client, Quests.SELECT_ALL_QUESTS));
  }

  private void assertOpened(int requestCode, Intent window) {
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(requestCode, started.requestCode);
    // filterEquals ignores extras, so the comparison is by action, data, type, class and
    // categories.
    assertTrue(started.intent.filterEquals(window));
  }

  @Test
  public void winsReachTheirLeaderboardsWhenConnected() {
    // Before a connection the submit returns false; once connected, each count is stored under its
    // literal leaderboard id.
    assertFalse(Achievements.submitPvPWins(3));
    connect();
    assertTrue(Achievements.submitPvPWins(5));
    assertTrue(Achievements.submitDefenceWins(2));
    assertEquals(Long.valueOf(5), Games.Leaderboards.scores.get("YOUR_PVP_WINS_LEADERBOARD_ID"));
    assertEquals(Long.valueOf(2), Games.Leaderboards.scores.get("YOUR_DEFENCE_WINS_LEADERBOARD_ID"));
  }

  @Test
  public void achievementsReachPlayGamesWhenConnected() {
    assertFalse(Achievements.unlockAchievement("first_win"));
    assertFalse(Achievements.setAchievementProgress("ten_wins", 1));
    connect();
    assertTrue(Achievements.unlockAchievement("first_win"));
    assertTrue(Achievements.setAchievementProgress("ten_wins", 4));
    // Games.Achievements.setSteps stores whatever it gets, yet the steps stay at 4. So a progress
    // of 0 never reaches setSteps, even though the call returns true.
    assertTrue(Achievements.setAchievementProgress("ten_wins", 0));
    assertTrue(Games.Achievements.unlocked.contains("first_win"));
    assertEquals(Integer.valueOf(4), Games.Achievements.steps.get("ten_wins"));
  }
}
