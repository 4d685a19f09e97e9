// Stand-in for LeanCloud's LogInCallback: in-process store, see README.
package com.avos.avoscloud;

/** Answered on the main thread. */
public abstract class LogInCallback<T extends AVUser> {
  public abstract void done(T user, AVException e);
}
