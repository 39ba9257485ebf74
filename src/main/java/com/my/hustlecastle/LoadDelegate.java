/*
 * Shared MRGS server-data delegate registered at activity creation; both callbacks ignore the
 * loaded server config and promo banners.
 */
package com.my.hustlecastle;

import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSServerData;

class LoadDelegate implements MRGSServerData.MRGSServerDataDelegate {

  @Override
  public void loadServerDataDidFinished(MRGSMap serverConfig) {
  }

  @Override
  public void loadPromoBannersDidFinished(MRGSMap promoBanners) {
  }

  static final LoadDelegate instance = new LoadDelegate();

}
