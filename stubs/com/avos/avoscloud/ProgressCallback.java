// Stand-in for LeanCloud's ProgressCallback: in-process store, see README.
package com.avos.avoscloud;

/** Answered on the main thread. */
public abstract class ProgressCallback {
  public abstract void done(Integer percentDone);
}
