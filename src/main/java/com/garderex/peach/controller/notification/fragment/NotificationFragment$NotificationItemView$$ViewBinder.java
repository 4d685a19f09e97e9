package com.garderex.peach.controller.notification.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class NotificationFragment$NotificationItemView$$ViewBinder<T extends NotificationFragment.NotificationItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.ivMessage = finder.castView(finder.<View>findRequiredView(source, R.id.iv_message, "field 'ivMessage'"), R.id.iv_message, "field 'ivMessage'");
        target.tvNotificationTitle = finder.castView(finder.<View>findRequiredView(source, R.id.tv_notification_title, "field 'tvNotificationTitle'"), R.id.tv_notification_title, "field 'tvNotificationTitle'");
        target.tvNotificationContent = finder.castView(finder.<View>findRequiredView(source, R.id.tv_notification_content, "field 'tvNotificationContent'"), R.id.tv_notification_content, "field 'tvNotificationContent'");
        target.tvUpdateTime = finder.castView(finder.<View>findRequiredView(source, R.id.tv_update_time, "field 'tvUpdateTime'"), R.id.tv_update_time, "field 'tvUpdateTime'");
        target.tvUnreadRedCount = finder.castView(finder.<View>findRequiredView(source, R.id.tv_unread_redCount, "field 'tvUnreadRedCount'"), R.id.tv_unread_redCount, "field 'tvUnreadRedCount'");
    }

    @Override
    public void unbind(T target) {
        target.ivMessage = null;
        target.tvNotificationTitle = null;
        target.tvNotificationContent = null;
        target.tvUpdateTime = null;
        target.tvUnreadRedCount = null;
    }
}
