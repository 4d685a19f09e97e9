package com.garderex.peach.controller;

import android.view.View;

/**
 * Back-button listener from configureToolbar. It finishes the activity, which also plays the exit
 * transition.
 */
class BaseFragmentActivity$1 implements android.view.View.OnClickListener {
	final BaseFragmentActivity activity;

	BaseFragmentActivity$1(final BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		this.activity.finish();
	}
}
