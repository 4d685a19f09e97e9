/*
 * Connects LoginFragment's fields and click handlers to the views of a layout. bind looks up each
 * required view by id in source and stores the six widget fields on the target. It also attaches
 * one listener per button, and each listener forwards a click to the matching fragment method. The
 * fragment calls ButterKnife.bind after inflation to run bind, and ButterKnife.unbind in
 * onDestroyView to run unbind, so the fields are set only between those two calls.
 */
package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails with the given description when an id is absent from source, so every
	 * id here must exist in the inflated layout. The btn_wechat and btn_sina views both fill a
	 * field and get a listener, while btn_qq, btn_login and btn_register only get a listener.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.til_account_name, "field 'accountTextWrapper'");
		target.accountTextWrapper = finder.castView(view, R.id.til_account_name, "field 'accountTextWrapper'");
		view = finder.findRequiredView(source, R.id.til_password, "field 'passwordTextWrapper'");
		target.passwordTextWrapper = finder.castView(view, R.id.til_password, "field 'passwordTextWrapper'");
		view = finder.findRequiredView(source, R.id.et_account_name, "field 'accountTextView'");
		target.accountTextView = finder.castView(view, R.id.et_account_name, "field 'accountTextView'");
		view = finder.findRequiredView(source, R.id.et_password, "field 'passwordTextView'");
		target.passwordTextView = finder.castView(view, R.id.et_password, "field 'passwordTextView'");
		view = finder.findRequiredView(source, R.id.btn_wechat, "field 'ivWeChat' and method 'loginWithWechat'");
		target.ivWeChat = finder.castView(view, R.id.btn_wechat, "field 'ivWeChat'");
		view.setOnClickListener(new WechatClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_sina, "field 'ivSina' and method 'loginWithSina'");
		target.ivSina = finder.castView(view, R.id.btn_sina, "field 'ivSina'");
		view.setOnClickListener(new SinaClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_qq, "method 'loginWithQQ'");
		view.setOnClickListener(new QQClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
		view.setOnClickListener(new LoginClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
		view.setOnClickListener(new RegisterClickListener(this, target));
	}

	/**
	 * Clears only the field references; the click listeners stay attached to their views and keep
	 * their fragment reference for as long as those views live.
	 */
	@Override public void unbind(T target) {
		target.accountTextWrapper = null;
		target.passwordTextWrapper = null;
		target.accountTextView = null;
		target.passwordTextView = null;
		target.ivWeChat = null;
		target.ivSina = null;
	}

	/**
	 * Each listener extends DebouncingOnClickListener, which filters rapid repeated clicks before
	 * doClick runs, so a double tap starts one action. This one calls loginWithWechat.
	 */
	static class WechatClickListener extends DebouncingOnClickListener {
		final LoginFragment$$ViewBinder binder;
		final LoginFragment fragment;

		WechatClickListener(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.loginWithWechat();
		}
	}

	static class SinaClickListener extends DebouncingOnClickListener {
		final LoginFragment$$ViewBinder binder;
		final LoginFragment fragment;

		SinaClickListener(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.loginWithSina();
		}
	}

	static class QQClickListener extends DebouncingOnClickListener {
		final LoginFragment$$ViewBinder binder;
		final LoginFragment fragment;

		QQClickListener(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.loginWithQQ();
		}
	}

	/**
	 * Runs login, which validates the form before any request is sent.
	 */
	static class LoginClickListener extends DebouncingOnClickListener {
		final LoginFragment$$ViewBinder binder;
		final LoginFragment fragment;

		LoginClickListener(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.login();
		}
	}

	static class RegisterClickListener extends DebouncingOnClickListener {
		final LoginFragment$$ViewBinder binder;
		final LoginFragment fragment;

		RegisterClickListener(LoginFragment$$ViewBinder binder, LoginFragment fragment) {
			this.binder = binder;
			this.fragment = fragment;
		}

		@Override public void doClick(View view) {
			fragment.register();
		}
	}
	}
