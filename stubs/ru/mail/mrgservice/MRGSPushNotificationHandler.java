// Stand-in for the MRGS SDK's push notification callbacks.
package ru.mail.mrgservice;

public interface MRGSPushNotificationHandler {
  interface MRGSPushNotificationDelegate {
    void clickOnNotification(int status, String title, String body, boolean sound);

    void receivedNotification(int status, String title, String body, boolean sound);
  }
}
