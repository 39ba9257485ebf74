// Stand-in for the MRGS SDK's store: answers from a catalogue that only a test or the example fills,
// and fails every purchase unless a test's own call has set it to pay.
package ru.mail.mrgservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRGSBilling {
  private static final MRGSBilling billing = new MRGSBilling();

  public final Map<String, MRGSPurchaseItem> catalogue = new HashMap<String, MRGSPurchaseItem>();
  public boolean pays;
  public MRGSBillingDelegate delegate;

  public static MRGSBilling instance() {
    return billing;
  }

  public void setDelegate(MRGSBillingDelegate delegate) {
    this.delegate = delegate;
  }

  public void getProductsInfo(List<String> ids) {
    ArrayList<MRGSPurchaseItem> items = new ArrayList<MRGSPurchaseItem>();
    for (String id : ids) {
      if (catalogue.containsKey(id)) {
        items.add(catalogue.get(id));
      }
    }
    delegate.loadProductsDidFinished(this, items);
  }

  public void buyItem(String sku) {
    MRGSPurchaseItem item = catalogue.containsKey(sku) ? catalogue.get(sku) : new MRGSPurchaseItem(sku, null, null);
    if (pays) {
      delegate.purchaseComplete(this, item, null);
    } else {
      delegate.purchaseFail(this, item, "[Billing] not paid: " + sku);
    }
  }
}
