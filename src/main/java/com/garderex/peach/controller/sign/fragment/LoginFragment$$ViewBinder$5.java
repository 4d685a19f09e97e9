package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced register tap to register, which hides the keyboard first.
 */
class LoginFragment$$ViewBinder$5 extends DebouncingOnClickListener {
	final LoginFragment$$ViewBinder binder;
	final LoginFragment fragment;

	LoginFragment$$ViewBinder$5(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.register();
	}
}
