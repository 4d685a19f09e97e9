// Stand-in for LeanCloud's PushService: in-process store, see README.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

/** Push: keeps the activity a notification would open; no push ever arrives. */
public class PushService {
  static Class<? extends Activity> defaultPushCallback;

  private PushService() {}

  public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    defaultPushCallback = cls;
  }
}
