// Stand-in for LeanCloud's SignUpCallback: in-process store, see README.
package com.avos.avoscloud;

/** Answered on the main thread. */
public abstract class SignUpCallback {
  public abstract void done(AVException e);
}
