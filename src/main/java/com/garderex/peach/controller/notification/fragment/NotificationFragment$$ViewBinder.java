package com.garderex.peach.controller.notification.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class NotificationFragment$$ViewBinder<T extends NotificationFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.llAnchor = finder.castView(finder.<View>findRequiredView(source, R.id.ll_anchor, "field 'llAnchor'"), R.id.ll_anchor, "field 'llAnchor'");
        target.ivAd = finder.castView(finder.<View>findRequiredView(source, R.id.iv_ad, "field 'ivAd'"), R.id.iv_ad, "field 'ivAd'");
        target.rlRecommend = finder.castView(finder.<View>findRequiredView(source, R.id.rl_recommend, "field 'rlRecommend'"), R.id.rl_recommend, "field 'rlRecommend'");
    }

    @Override
    public void unbind(T target) {
        target.llAnchor = null;
        target.ivAd = null;
        target.rlRecommend = null;
    }
}
