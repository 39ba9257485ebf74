// Stand-in for the MRGS SDK's device info: the OpenUDID is made once at random and kept.
package ru.mail.mrgservice;

import java.util.UUID;

public class MRGSDevice {
  private static final MRGSDevice device = new MRGSDevice();

  public final String openUDID = UUID.randomUUID().toString().replace("-", "");

  public interface CallbackOpenUDID {
    void result(String udid);
  }

  public static MRGSDevice instance() {
    return device;
  }

  public void getOpenUDID(CallbackOpenUDID callback) {
    callback.result(openUDID);
  }
}
