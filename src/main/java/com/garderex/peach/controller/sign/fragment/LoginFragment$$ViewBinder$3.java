package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced QQ button tap to loginWithQQ. Quick repeat taps are dropped.
 */
class LoginFragment$$ViewBinder$3 extends DebouncingOnClickListener {
	final LoginFragment$$ViewBinder binder;
	final LoginFragment fragment;

	LoginFragment$$ViewBinder$3(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.loginWithQQ();
	}
}
