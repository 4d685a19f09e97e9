// Stand-in for LeanCloud's AVOSCloud: in-process store, see README.
package com.avos.avoscloud;

import android.content.Context;

/**
 * initialize starts the in-process server: it empties the store, forgets the current user and
 * installation, and loads the starting content from /leancloud/seed.json. Calling it again (each
 * Application start, so each Robolectric test) starts from that same content.
 */
public class AVOSCloud {
  static Context applicationContext;

  private AVOSCloud() {}

  /**
   * applicationId and clientKey are ignored, while LeanCloud uses them to reach its server.
   */
  public static void initialize(Context context, String applicationId, String clientKey) {
    Context app = context.getApplicationContext();
    applicationContext = app != null ? app : context;
    Store.reset();
    AVUser.reset();
    AVInstallation.reset();
    Store.seed(applicationContext);
  }

  public static void setDebugLogEnabled(boolean enabled) {
  }
}
