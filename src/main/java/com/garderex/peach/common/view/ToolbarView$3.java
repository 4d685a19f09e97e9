package com.garderex.peach.common.view;

import android.view.View;
import android.widget.ImageView;

/**
 * Click handler for the icon extra. It passes the inner image view to the caller's listener
 * instead of the clicked container.
 */
class ToolbarView$3 implements View.OnClickListener {
	final ToolbarView outer;
	final View.OnClickListener clickListener;
	final ImageView imageView;

	ToolbarView$3(ToolbarView toolbarView, View.OnClickListener clickListener, ImageView imageView) {
		this.outer = toolbarView;
		this.clickListener = clickListener;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		this.clickListener.onClick(this.imageView);
	}
}
