package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class PopupLoginFragment$$ViewBinder<T extends PopupLoginFragment> extends PhotoPopOutFragment$$ViewBinder<T> {
	/**
	 * The parent bind runs first for the page count views. All four buttons must then exist in the
	 * layout, or bind throws.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);
		View view;
		view = finder.findRequiredView(source, R.id.btn_wechat, "field 'ivWeChat' and method 'loginByWechat'");
		target.ivWeChat = finder.castView(view, R.id.btn_wechat, "field 'ivWeChat'");
		view.setOnClickListener(new PopupLoginFragment$$ViewBinder$1(this, target));
		view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
		view.setOnClickListener(new PopupLoginFragment$$ViewBinder$2(this, target));
		view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
		view.setOnClickListener(new PopupLoginFragment$$ViewBinder$3(this, target));
		view = finder.findRequiredView(source, R.id.btn_qq, "method 'loginByQQ'");
		view.setOnClickListener(new PopupLoginFragment$$ViewBinder$4(this, target));
	}

	/**
	 * Only ivWeChat is a field here. The other buttons keep their listeners.
	 */
	@Override public void unbind(T target) {
		super.unbind(target);
		target.ivWeChat = null;
	}
	}
