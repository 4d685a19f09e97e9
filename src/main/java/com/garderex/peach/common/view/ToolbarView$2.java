package com.garderex.peach.common.view;

import android.view.View;

/**
 * Click handler for a custom extra view. The caller's listener gets that view, not the anchor
 * container.
 */
class ToolbarView$2 implements View.OnClickListener {
	final ToolbarView outer;
	final View.OnClickListener clickListener;
	final View view;

	ToolbarView$2(ToolbarView toolbarView, View.OnClickListener clickListener, View view) {
		this.outer = toolbarView;
		this.clickListener = clickListener;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.clickListener.onClick(this.view);
	}
}
