/*
 * Checks the limits and fallbacks that the jobs depend on: how reconnects are counted, how a Play
 * services success is kept, how prices are parsed, how purchase answers are filtered and what
 * device figures give on error. Most tests call the plug-in's callbacks directly instead of going
 * through Android.
 */
package com.my.hustlecastle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.os.StatFs;

import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSPurchaseItem;

/** The rules that the jobs rest on. */
public class RulesTest extends UnityHost {

  @Test
  public void aSuspendedConnectionReconnectsAtMostFourTimesUntilConnected() {
    connect();
    UnityPlayer.messages.clear();
    // Five suspensions before idle yield only four reconnect messages. Another five add four more,
    // for eight in total, so the limit starts over once a connection succeeds.
    for (int i = 0; i < 5; i++) {
      GmsAuthorization.instance.onConnectionSuspended(1);
    }
    idle();
    assertEquals(4, got("ContinueAccountsProcess").size());
    for (int i = 0; i < 5; i++) {
      GmsAuthorization.instance.onConnectionSuspended(1);
    }
    idle();
    assertEquals(8, got("ContinueAccountsProcess").size());
  }

  @Test
  public void playServicesSuccessIsKept() {
    connect();
    GoogleApiAvailability.resultCode = 9;
    // A second activity is set up while Play services reports 9. The silent sign-in still connects
    // and sends a second message, so the success found earlier is kept instead of being checked
    // again.
    Robolectric.buildActivity(HustleCastleActivity.class).setup();
    GmsAuthorization.silentAuthenticate();
    idle();
    assertEquals(2, got("ContinueAccountsProcess").size());
  }

  @Test
  public void pricesTakeIntegerMicrosAndTheirCurrencyAndIdsMayEndWithASeparator() {
    MRGSMap integerMicros = new MRGSMap();
    // An Integer of 990000 micros works like a Long and gives 0.99 EUR. Item b has micros but no
    // currency code, so its store text $1.99 is used. The trailing separator leaves an empty id,
    // whose catalogue entry must be skipped.
    integerMicros.put("price_amount_micros", 990000);
    integerMicros.put("price_currency_code", "EUR");
    MRGSMap noCurrency = new MRGSMap();
    noCurrency.put("price_amount_micros", 1990000L);
    MRGSBilling.instance().catalogue.put("a", new MRGSPurchaseItem("a", "0,99 €", integerMicros));
    MRGSBilling.instance().catalogue.put("b", new MRGSPurchaseItem("b", "$1.99", noCurrency));
    MRGSBilling.instance().catalogue.put("", new MRGSPurchaseItem("", "free", null));
    Billing.getProductsInfo("a;b;");
    assertEquals(asList("a;0.99 EUR;b;$1.99"), got("LoadProductsDidFinished"));
  }

  @Test
  public void onlyANullOrOkErrorCompletesAndAFailureMayLackItsSku() {
    MRGSBilling billing = MRGSBilling.instance();
    MRGSPurchaseItem gold = new MRGSPurchaseItem("gold", null, null);
    // Only a null or "OK" error counts as complete. A complete with any other error sends nothing
    // at all, and a fail with a null item or null sku sends an empty sku.
    billing.delegate.purchaseComplete(billing, gold, "OK");
    billing.delegate.purchaseComplete(billing, gold, "[Billing] declined");
    billing.delegate.purchaseFail(billing, null, "[MRGS] no item");
    billing.delegate.purchaseFail(billing, new MRGSPurchaseItem(null, null, null), "[Billing] declined");
    assertEquals(asList("gold"), got("PurchaseComplete"));
    assertEquals(asList("", ""), got("PurchaseFail"));
  }

  /** As the OS does for a path that is not there. */
  @Implements(StatFs.class)
  public static class MissingPathStatFs extends ShadowStatFs {
    @Implementation
    protected void __constructor__(String path) {
      throw new IllegalArgumentException("Invalid path: " + path);
    }
  }

  @Test
  @Config(shadows = MissingPathStatFs.class)
  public void deviceFiguresAreZeroOnError() {
    // Both figures are expected to be 0 when their source fails, not to throw.
    assertEquals(0.0, Device.getFreeSpace("/missing"), 0);
    assertEquals(0.0, Device.getApplicationMemory(), 0);
  }
}
