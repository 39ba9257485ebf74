/*
 * MRGS billing delegate that relays product lists and purchase outcomes to Unity's MainObject,
 * plus static wrappers Unity uses to request product info and start a purchase. One shared
 * instance is registered as the delegate at activity creation. Results therefore arrive through
 * these callbacks rather than as return values of the wrappers.
 */
package com.my.hustlecastle;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSBillingDelegate;
import ru.mail.mrgservice.MRGSPurchaseItem;

public class Billing implements MRGSBillingDelegate {
  private static String TAG = Billing.class.getName();

  private static String BILLING_ERROR_MRGS_PREFIX = "[MRGS]";
  private static String BILLING_ERROR_GOOGLE_PREFIX = "[Billing]";

  public static final Billing instance = new Billing();

  @Override
  public void loadProductsDidFinished(MRGSBilling mrgsBilling, ArrayList<MRGSPurchaseItem> purchaseItems) {
    Log.d(TAG, "loadProductsDidFinished");
    // A null or empty product list sends nothing to Unity.
    if (purchaseItems != null && !purchaseItems.isEmpty()) {
      boolean first = true;
      StringBuilder message = new StringBuilder();

      // Builds a flat list alternating sku and price, joined by semicolons, e.g. "gems;4.99
      // USD;gold;1 990 USD".
      for (MRGSPurchaseItem purchaseItem : purchaseItems) {
        if (first) {
          first = false;
        }
        else {
          message.append(';');
        }

        // Prefers the micro-unit price with its currency code. Items missing either key fall back
        // to the item's own price text.
        if (purchaseItem.dictionary != null &&
            purchaseItem.dictionary.containsKey("price_amount_micros") &&
            purchaseItem.dictionary.containsKey("price_currency_code")) {
          Object priceAmountObj = purchaseItem.dictionary.valueForKey("price_amount_micros");
          long priceAmount;
          if (priceAmountObj instanceof Long) {
            priceAmount = ((Long)priceAmountObj).longValue();
          }
          else {
            // The micros value is read as either a Long or an Integer.
            priceAmount = ((Integer)priceAmountObj).longValue();
          }
          String priceCurrencyCode = (String)purchaseItem.dictionary.valueForKey("price_currency_code");
          DecimalFormat decimalFormat = new DecimalFormat("#.####");
          DecimalFormatSymbols symbols = new DecimalFormatSymbols();
          symbols.setGroupingSeparator(' ');
          decimalFormat.setGroupingSize(3);
          decimalFormat.setGroupingUsed(true);
          decimalFormat.setDecimalFormatSymbols(symbols);
          // Micros are divided by one million and printed with up to four decimals, a space every
          // three integer digits and the default locale's decimal separator. For example,
          // 1990000000 becomes 1990.0 and prints as "1 990".
          String priceString = decimalFormat.format(priceAmount / 1e6);

          message.append(purchaseItem.sku).append(';').append(priceString + " " + priceCurrencyCode);
        }
        else {
          message.append(purchaseItem.sku).append(';').append(purchaseItem.price);
        }
      }

      Log.d(TAG, "loadProductsDidFinished " + message.toString());

      UnityPlayer.UnitySendMessage("MainObject", "LoadProductsDidFinished", message.toString());
    }
  }

  @Override
  public void purchaseComplete(MRGSBilling mrgsBilling, MRGSPurchaseItem item, String error) {
    Log.d(TAG, "purchaseComplete");
    // Any other error string sends nothing from this callback.
    if (error == null || error.equals("OK")) {
      UnityPlayer.UnitySendMessage("MainObject", "PurchaseComplete", item.sku == null ? "" : item.sku);
    }
  }

  @Override
  public void purchaseFail(MRGSBilling mrgsBilling, MRGSPurchaseItem item, String error) {
    Log.d(TAG, "purchaseFail");
    if (error.startsWith(BILLING_ERROR_MRGS_PREFIX)) {
    } else if (error.startsWith(BILLING_ERROR_GOOGLE_PREFIX)) {
    }

    // Unity always gets PurchaseFail, with an empty string when the item or its sku is null.
    UnityPlayer.UnitySendMessage("MainObject", "PurchaseFail", (item == null || item.sku == null) ? "" : item.sku);
  }

  public static void getProductsInfo(final String productIds) {
    Log.d(TAG, "getProductsInfo: " + productIds);

    // Unity passes the ids as one semicolon-separated string, so "a;b" becomes [a, b].
    ArrayList<String> productIdsList = new ArrayList<String>(Arrays.asList(productIds.split(";")));
    MRGSBilling.instance().getProductsInfo(productIdsList);
  }

  public static void buy(final String product) {
    Log.d(TAG, "buy: " + product);
    MRGSBilling.instance().buyItem(product);
  }
}
