/*
 * Connects a GameDetailFragment's banner and download button to the views of its layout, and sends
 * clicks on that button to the fragment's downloadGame. bind must run on an inflated view, because
 * findRequiredView looks up both ids there. unbind clears the same two fields, so the fragment
 * keeps no view references afterwards.
 */
package com.garderex.peach.controller.game.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class GameDetailFragment$$ViewBinder<T extends com.garderex.peach.controller.game.fragment.GameDetailFragment>
		implements ButterKnife.ViewBinder<T> {

	  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// 找到id 为 R.id.banner 以 field R.id.banner -> target.banner的方式 bind
		target.banner = finder.castView(finder.findRequiredView(source, R.id.banner, "field 'banner'"), R.id.banner, "field 'banner'")
				;
		
		// 找到id 为R.id.btn_go_download  以 field R.id.btn_go_download -> target.downloadButton的方式 和 onclick function bind
		View view = finder.findRequiredView(source, R.id.btn_go_download, "field 'downloadButton' and method 'downloadGame'");
		target.downloadButton = finder.castView(view, R.id.btn_go_download, "field 'downloadButton'");
		// The listener extends DebouncingOnClickListener, so doClick, not onClick, is where the
		// call to downloadGame happens.
		view.setOnClickListener(new DownloadClickListener(this, target));
	  }
	  
	  @Override public void unbind(T target) {
		target.banner = null;
		target.downloadButton = null;
		
	  }

	/**
	 * Holds the target so that doClick can reach its package-private downloadGame.
	 */
	static class DownloadClickListener extends DebouncingOnClickListener {
		final GameDetailFragment$$ViewBinder viewBinder;
		final GameDetailFragment target;

		DownloadClickListener(GameDetailFragment$$ViewBinder viewBinder, GameDetailFragment target) {
			this.viewBinder = viewBinder;
			this.target = target;
		}

		@Override
		public void doClick(View view) {
			target.downloadGame();
		}
	}
}
