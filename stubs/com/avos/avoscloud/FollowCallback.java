// Stand-in for LeanCloud's FollowCallback: in-process store, see README.
package com.avos.avoscloud;

/** Answered on the main thread. */
public abstract class FollowCallback<T extends AVObject> {
  public abstract void done(T object, AVException e);
}
