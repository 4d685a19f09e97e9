// Stand-in for LeanCloud's AVInstallation: in-process store, see README.
package com.avos.avoscloud;

/** This device's row of _Installation; saved like any object. */
public class AVInstallation extends AVObject {
  private static AVInstallation current;

  public AVInstallation() {
    super();
  }

  public static AVInstallation getCurrentInstallation() {
    if (current == null) {
      current = new AVInstallation();
      // The id is random and kept only in memory, so it changes on each reset or process start,
      // while LeanCloud keeps it on the device.
      current.put("installationId", Store.newId());
      current.put("deviceType", "android");
    }
    return current;
  }

  /** Forgets this device's installation; AVOSCloud.initialize calls it when it re-seeds the store. */
  static void reset() {
    current = null;
  }
}
