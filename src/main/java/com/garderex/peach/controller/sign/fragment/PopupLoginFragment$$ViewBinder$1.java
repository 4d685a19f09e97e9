package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced WeChat button tap to loginByWechat. Quick repeat taps are dropped.
 */
class PopupLoginFragment$$ViewBinder$1 extends DebouncingOnClickListener {
	final PopupLoginFragment$$ViewBinder binder;
	final PopupLoginFragment fragment;

	PopupLoginFragment$$ViewBinder$1(PopupLoginFragment$$ViewBinder binder, PopupLoginFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override public void doClick(View view) {
		fragment.loginByWechat();
	}
}
