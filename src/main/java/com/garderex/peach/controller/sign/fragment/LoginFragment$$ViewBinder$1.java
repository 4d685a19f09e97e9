package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced WeChat button tap to loginWithWechat. Quick repeat taps are dropped.
 */
class LoginFragment$$ViewBinder$1 extends DebouncingOnClickListener {
	final LoginFragment$$ViewBinder binder;
	final LoginFragment fragment;

	LoginFragment$$ViewBinder$1(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.loginWithWechat();
	}
}
