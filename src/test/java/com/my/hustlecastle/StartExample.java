package com.my.hustlecastle;

import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSPurchaseItem;

/**
 * The start, not a test: Android starts the activity, then the calls that the game's Unity scripts
 * make, printing what Unity gets and what the calls return. Run: mvn -q test -Dtest=StartExample
 */
public class StartExample extends UnityHost {

  @Test
  public void start() throws Exception {
    waitFor("SetAdvertisingId");
    Authorization.authorize(1001);

    MRGSMap micros = new MRGSMap();
    micros.put("price_amount_micros", 4990000L);
    micros.put("price_currency_code", "USD");
    MRGSBilling.instance().catalogue.put("gold_pack", new MRGSPurchaseItem("gold_pack", "$4.99", micros));
    MRGSBilling.instance().catalogue.put("gem_chest", new MRGSPurchaseItem("gem_chest", "19,99 €", null));
    Billing.getProductsInfo("gold_pack;gem_chest");
    Billing.buy("gold_pack");

    Games.Players.signedIn = new Player("g07", "castle_lord", "Castle Lord");
    GmsAuthorization.silentAuthenticate();
    idle();
    Achievements.openLeaderboards();
    System.out.println("openLeaderboards started " + shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    System.out.println("submitPvPWins(12) returns " + Achievements.submitPvPWins(12) + ", Play Games keeps " + Games.Leaderboards.scores);

    ShadowStatFs.registerStats("/sdcard", 4096, 2048, 1536);
    System.out.println("getFreeSpace(\"/sdcard\") returns " + Device.getFreeSpace("/sdcard"));
  }
}
