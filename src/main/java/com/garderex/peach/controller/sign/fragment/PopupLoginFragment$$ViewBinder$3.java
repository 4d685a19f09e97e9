package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced register tap to register, which closes the prompt and opens LoginActivity.
 */
class PopupLoginFragment$$ViewBinder$3 extends DebouncingOnClickListener {
	final PopupLoginFragment$$ViewBinder binder;
	final PopupLoginFragment fragment;

	PopupLoginFragment$$ViewBinder$3(PopupLoginFragment$$ViewBinder binder, PopupLoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.register();
	}
}
