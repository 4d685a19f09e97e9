package com.garderex.peach.controller.sign.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

import com.garderex.peach.R;

// Submits the login form from the keyboard's action key.
class LoginFragment$1 implements TextView.OnEditorActionListener {
	LoginFragment$1(LoginFragment fragment) {
  this.fragment = fragment;
}

final LoginFragment fragment;

@Override	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
  boolean isHandle = false;
  // Handles the custom login action id and 0, the id sent when Enter is pressed without an IME
  // action. Any other id returns false.
  if (id == R.id.login || id == 0) {
    this.fragment.login();
    isHandle = true;
  }
  return isHandle;
  }
}
