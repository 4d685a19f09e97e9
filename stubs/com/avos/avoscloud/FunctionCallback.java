// Stand-in for LeanCloud's FunctionCallback: in-process store, see README.
package com.avos.avoscloud;

/** Answered on the main thread. */
public abstract class FunctionCallback<T> {
  public abstract void done(T object, AVException e);
}
