package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced Sina button tap to loginWithSina. Quick repeat taps are dropped.
 */
class LoginFragment$$ViewBinder$2 extends DebouncingOnClickListener {
	final LoginFragment$$ViewBinder binder;
	final LoginFragment fragment;

	LoginFragment$$ViewBinder$2(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.loginWithSina();
	}
}
