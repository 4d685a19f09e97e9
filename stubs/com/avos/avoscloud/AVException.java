// Stand-in for LeanCloud's AVException: in-process store, see README.
package com.avos.avoscloud;

/** A server or client error with LeanCloud's numeric code (202 username taken, 210, 211, ...). */
public class AVException extends Exception {
  private final int code;

  public AVException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
