// Stand-in for LeanCloud's AVAnalytics: in-process store, see README.
package com.avos.avoscloud;

import android.content.Context;

/** Analytics: every call is accepted and records nothing. */
public class AVAnalytics {
  private AVAnalytics() {}

  public static void onResume(Context context) {
  }

  public static void onPause(Context context) {
  }

  public static void onFragmentStart(String pageName) {
  }

  public static void onFragmentEnd(String pageName) {
  }

  public static void enableCrashReport(Context context, boolean enable) {
  }

  public static void setSessionContinueMillis(long millis) {
  }

  public static void onEvent(Context context, String eventId, String label) {
  }

  public static void onEvent(Context context, String eventId, int count) {
  }
}
