package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced QQ button tap to loginByQQ. Quick repeat taps are dropped.
 */
class PopupLoginFragment$$ViewBinder$4 extends DebouncingOnClickListener {
	final PopupLoginFragment$$ViewBinder binder;
	final PopupLoginFragment fragment;

	PopupLoginFragment$$ViewBinder$4(PopupLoginFragment$$ViewBinder binder, PopupLoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.loginByQQ();
	}
}
