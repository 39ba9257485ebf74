// Stand-in for the MRGS SDK's service: keeps what it is given; it has no server and sends no push.
package ru.mail.mrgservice;

import android.app.Activity;
import android.content.Context;

public class MRGService {
  public static Context appContext;
  private static MRGService service;

  public final MRGSServerData.MRGSServerDataDelegate delegate;
  public MRGSPushNotificationHandler.MRGSPushNotificationDelegate pushDelegate;
  public Activity startedActivity;

  private MRGService(MRGSServerData.MRGSServerDataDelegate delegate) {
    this.delegate = delegate;
  }

  public static void setAppContext(Context context) {
    appContext = context;
  }

  /**
   * Keeps only the delegate; activity, appId and secret are ignored.
   */
  public static void service(Activity activity, MRGSServerData.MRGSServerDataDelegate delegate, String appId, String secret) {
    service = new MRGService(delegate);
  }

  public static MRGService instance() {
    return service;
  }

  public void initPush(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
    pushDelegate = delegate;
  }

  public void onStart(Activity activity) {
    startedActivity = activity;
  }

  public void onStop(Activity activity) {
    startedActivity = null;
  }
}
