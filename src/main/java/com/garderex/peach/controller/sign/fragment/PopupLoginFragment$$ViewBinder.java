/*
 * Binds PopupLoginFragment's views on top of PhotoPopOutFragment's binder. bind first runs the
 * parent's bind for the page-count text views, then sets ivWeChat and attaches one listener per
 * button that forwards clicks to the fragment. unbind clears the parent's fields and then
 * ivWeChat.
 */
package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class PopupLoginFragment$$ViewBinder<T extends PopupLoginFragment> extends PhotoPopOutFragment$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);
		View view;
		// btn_wechat fills a field and gets a listener, while btn_login, btn_register and btn_qq
		// only get listeners. findRequiredView fails with the given description if any of these
		// ids is missing from the layout.
		view = finder.findRequiredView(source, R.id.btn_wechat, "field 'ivWeChat' and method 'loginByWechat'");
		target.ivWeChat = finder.castView(view, R.id.btn_wechat, "field 'ivWeChat'");
		view.setOnClickListener(new WechatClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
		view.setOnClickListener(new LoginClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
		view.setOnClickListener(new RegisterClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_qq, "method 'loginByQQ'");
		view.setOnClickListener(new QQClickListener(this, target));
	}

	@Override public void unbind(T target) {
		super.unbind(target);
		// The listeners stay on the views after unbind and keep their fragment reference.
		target.ivWeChat = null;
	}

	/**
	 * Each listener extends DebouncingOnClickListener, which filters rapid repeated clicks before
	 * doClick runs, so a double tap authorizes or opens a page once. This one calls loginByWechat.
	 */
	static class WechatClickListener extends DebouncingOnClickListener {
		final PopupLoginFragment$$ViewBinder binder;
		final PopupLoginFragment fragment;

		WechatClickListener(PopupLoginFragment$$ViewBinder binder, PopupLoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.loginByWechat();
		}
	}

	static class LoginClickListener extends DebouncingOnClickListener {
		final PopupLoginFragment$$ViewBinder binder;
		final PopupLoginFragment fragment;

		LoginClickListener(PopupLoginFragment$$ViewBinder binder, PopupLoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.login();
		}
	}

	static class RegisterClickListener extends DebouncingOnClickListener {
		final PopupLoginFragment$$ViewBinder binder;
		final PopupLoginFragment fragment;

		RegisterClickListener(PopupLoginFragment$$ViewBinder binder, PopupLoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.register();
		}
	}

	static class QQClickListener extends DebouncingOnClickListener {
		final PopupLoginFragment$$ViewBinder binder;
		final PopupLoginFragment fragment;

		QQClickListener(PopupLoginFragment$$ViewBinder binder, PopupLoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.loginByQQ();
		}
	}
	}
