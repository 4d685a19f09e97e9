// Stand-in for LeanCloud's SaveCallback: in-process store, see README.
package com.avos.avoscloud;

/** Answered on the main thread. */
public abstract class SaveCallback {
  public abstract void done(AVException e);
}
