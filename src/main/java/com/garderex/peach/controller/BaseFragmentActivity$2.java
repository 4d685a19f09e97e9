package com.garderex.peach.controller;

import android.view.View;

/**
 * Posted through runOnUiThread so the progress bar is only touched on the UI thread. True shows
 * the bar and false hides it.
 */
class BaseFragmentActivity$2 implements java.lang.Runnable {
	final BaseFragmentActivity activity;
	final boolean human;

	BaseFragmentActivity$2(final BaseFragmentActivity activity, final boolean human) {
		this.activity = activity;
		this.human = human;
	}

	@Override
	public void run() {
		if (this.human) {
			this.activity.progressBar.setVisibility(View.VISIBLE);
		} else {
			this.activity.progressBar.setVisibility(View.GONE);
		}
	}
}
