// Stand-in for LeanCloud's FindCallback: in-process store, see README.
package com.avos.avoscloud;

import java.util.List;

/** Answered on the main thread. */
public abstract class FindCallback<T extends AVObject> {
  public abstract void done(List<T> list, AVException e);
}
