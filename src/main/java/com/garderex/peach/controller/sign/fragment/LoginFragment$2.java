package com.garderex.peach.controller.sign.fragment;

class LoginFragment$2 implements Runnable {
LoginFragment$2(LoginFragment fragment) {
  this.fragment = fragment;
}

final LoginFragment fragment;

/**
 * Runs once. If the fragment is still detached, nothing happens.
 */
@Override	public void run() {
        fragment.finishWithResult();
    }
}
