/*
 * Binds PhotoPopOutFragment's two text fields, the page count and the remaining-page hint, to
 * their views by id and nulls them on unbind. PopupLoginFragment's binder extends this one and
 * calls it first.
 */
package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class PhotoPopOutFragment$$ViewBinder<T extends PhotoPopOutFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_pageCount, "field 'pageCountTextView'");
		target.pageCountTextView = finder.castView(view, R.id.tv_pageCount, "field 'pageCountTextView'");
		view = finder.findRequiredView(source, R.id.tv_remain_page_hint, "field 'remainPageCountHintView'");
		target.remainPageCountHintView = finder.castView(view, R.id.tv_remain_page_hint, "field 'remainPageCountHintView'");
	}

	@Override public void unbind(T target) {
		target.pageCountTextView = null;
		target.remainPageCountHintView = null;
	}
	}
