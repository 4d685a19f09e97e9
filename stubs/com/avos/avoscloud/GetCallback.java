// Stand-in for LeanCloud's GetCallback: in-process store, see README.
package com.avos.avoscloud;

/** Answered on the main thread. */
public abstract class GetCallback<T extends AVObject> {
  public abstract void done(T object, AVException e);
}
