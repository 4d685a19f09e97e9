package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced login tap to login, which validates the form first.
 */
class LoginFragment$$ViewBinder$4 extends DebouncingOnClickListener {
	final LoginFragment$$ViewBinder binder;
	final LoginFragment fragment;

	LoginFragment$$ViewBinder$4(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.login();
	}
}
