package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced login tap to login, which closes the prompt and opens LoginActivity.
 */
class PopupLoginFragment$$ViewBinder$2 extends DebouncingOnClickListener {
	final PopupLoginFragment$$ViewBinder binder;
	final PopupLoginFragment fragment;

	PopupLoginFragment$$ViewBinder$2(PopupLoginFragment$$ViewBinder binder, PopupLoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.login();
	}
}
