package com.garderex.peach.common.view;

import android.view.View;
import android.widget.TextView;

/**
 * Click handler for the text extra. It forwards the inner text view, not the clicked container, to
 * the caller's listener.
 */
class ToolbarView$1 implements View.OnClickListener {
	final ToolbarView outer;
	final View.OnClickListener clickListener;
	final TextView textView;

	ToolbarView$1(ToolbarView toolbarView, View.OnClickListener clickListener, TextView textView) {
		this.outer = toolbarView;
		this.clickListener = clickListener;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		this.clickListener.onClick(this.textView);
	}
}
