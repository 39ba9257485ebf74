// Stand-in for the MRGS SDK's server data callbacks.
package ru.mail.mrgservice;

public interface MRGSServerData {
  interface MRGSServerDataDelegate {
    void loadServerDataDidFinished(MRGSMap serverConfig);

    void loadPromoBannersDidFinished(MRGSMap promoBanners);
  }
}
