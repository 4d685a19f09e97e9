// Stand-in for LeanCloud's UpdatePasswordCallback: in-process store, see README.
package com.avos.avoscloud;

/** Answered on the main thread. */
public abstract class UpdatePasswordCallback {
  public abstract void done(AVException e);
}
