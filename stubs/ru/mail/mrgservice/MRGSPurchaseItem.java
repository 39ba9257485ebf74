// Stand-in for the MRGS SDK's store item.
package ru.mail.mrgservice;

public class MRGSPurchaseItem {
  public String sku;
  public String price;
  public MRGSMap dictionary;

  public MRGSPurchaseItem(String sku, String price, MRGSMap dictionary) {
    this.sku = sku;
    this.price = price;
    this.dictionary = dictionary;
  }
}
