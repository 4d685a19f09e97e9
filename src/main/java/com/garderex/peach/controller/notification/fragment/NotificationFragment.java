package com.garderex.peach.controller.notification.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.controller.WebViewActivity;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.BaseButterKnifeView;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.HomeFragment;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.notification.manager.NotificationHelper;
import com.garderex.peach.model.Ad;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.NotificationData;
import com.garderex.peach.model.ReceiverData;
import com.garderex.peach.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

public class NotificationFragment extends BasePage {
    // 请按照这个顺序来：task-feed, comment-feed, like-feed, flower-feed
    public static final int[] notificationIconResIds = {
            R.drawable.ic_msg_task,
            R.drawable.ic_msg_comment,
            R.drawable.ic_msg_like,
            R.drawable.ic_msg_reward
    };

    public static final int[] notificationTitleResIds = {
            R.string.notification_task_title,
            R.string.notification_comment_title,
            R.string.notification_like_title,
            R.string.notification_reward_title
    };

    public static final SparseArray<String> notifyIndexArr = new NotificationIndexArray();

    @Bind(R.id.ll_anchor)
    LinearLayout llAnchor;
    private List<NotificationItemView> notificationItemViews = new ArrayList<>();
    @Bind(R.id.iv_ad)
    ImageView ivAd;

    @Bind(R.id.rl_recommend)
    RelativeLayout rlRecommend;

    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        return new ToolbarView.Builder(view)
                .title(getString(R.string.notification)).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        notificationItemViews.clear();
        addItemViews();

        rlRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ad ad = (Ad) v.getTag();
                if (ad == null) {
                    return;
                }
                WebViewActivity.instance(getContext(), ad.getAdUrl(), ad.getTitle());
            }
        });

        Ad.fetch(new Callback() {
            @Override
            public void success(Object data) {
                showRecommend((List<Ad>) data);
            }

            public void showRecommend(List<Ad> data) {
                if (getContext() == null) {
                    return;
                }

                if (data == null || data.size() <=0) {
                    rlRecommend.setVisibility(View.GONE);
                    return;
                }

                final Ad ad = data.get(0);
                rlRecommend.setTag(ad);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) {
                            return;
                        }
                        ViewHelper.setImageView(getContext(), ivAd, ad.getImgUrl());
                    }
                });
            }

            @Override
            public void failure(int code, String message) {
                CallbackHelper.showErrorToaster(getContext(), code);
            }
        }, Boolean.TRUE, "ad");

        return view;
    }

    private void addItemViews() {
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_notification, null, false);
            NotificationItemView notificationItemView = new NotificationItemView(view,
                    notifyIndexArr.get(i), notificationIconResIds[i], notificationTitleResIds[i]);
            notificationItemViews.add(notificationItemView);
            llAnchor.addView(view);
        }
    }

    public void refreshUI() {
        if (llAnchor != null) {
            llAnchor.removeAllViews();
            notificationItemViews.clear();
            addItemViews();
        }
    }

    @Override
    public boolean onRegisterStickEvent() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            notificationItemViews.get(0).update(
                    NotificationHelper.lastUpdateTime("task-feed"),
                    "",
                    NotificationHelper.getUnReadCount("task-feed"));
        }
    }

    public void onEventMainThread(Event event) {
        if (event.type == Event.TYPE_UPDATE) {
            int index = getNotificationIndex(event);
            if (event.notificationType.equals("task-feed")) {
                int unreadCount = NotificationHelper.decrease(event.notificationType);
                notificationItemViews.get(index).update(0, " ", unreadCount);
            } else {
                int unreadCount = NotificationHelper.increase(event.notificationType);
                NotificationHelper.updateLastUpdatedTime(event.notificationType);
                notificationItemViews.get(index).update(
                        NotificationHelper.lastUpdateTime(event.notificationType),
                        event.text, unreadCount);
            }
        } else {
            refreshUI();
        }
    }


    private int getNotificationIndex(Event event) {
        int index = 0;
        switch (event.notificationType) {
            case "task-feed":
                index = 0;
                break;
            case "comment-feed":
                index = 1;
                break;
            case "like-feed":
                index = 2;
                break;
            case "flower-feed":
                index = 3;
                break;
        }
        return index;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public class NotificationItemView extends BaseButterKnifeView {
        @Bind(R.id.iv_message)
        ImageView ivMessage;
        @Bind(R.id.tv_notification_title)
        TextView tvNotificationTitle;
        @Bind(R.id.tv_notification_content)
        TextView tvNotificationContent;
        @Bind(R.id.tv_update_time)
        TextView tvUpdateTime;
        @Bind(R.id.tv_unread_redCount)
        TextView tvUnreadRedCount;

        public NotificationItemView(View view, final String
                notificationType, @DrawableRes int iconRes, @StringRes int titleRes) {
            super(view);
            ButterKnife.bind(this, view);
            ViewHelper.setImageView(context, ivMessage, iconRes);
            ViewHelper.setTextView(tvNotificationTitle, getString(titleRes), getString(R.string.no_msm));

            if (User.isLogin()) {
                update(NotificationHelper.lastUpdateTime(notificationType),
                        "",
                        NotificationHelper.getUnReadCount(notificationType));
            } else {
                update(0, "", 0);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (User.isLogin()) {
                        NotificationHelper.clearLastUpdatedTime(notificationType);
                        NotificationHelper.clearUnReadCount(notificationType);
                        EventBus.getDefault().post(new HomeFragment.Event(HomeFragment.Event.TYPE_NOTIFY_UNREAD_COUNT));
                        update(0,
                                "",
                                0);
                        int requestCode = 0;
                        BaseNotificationActivity.instance(NotificationFragment.this,
                                notificationType, requestCode);
                    } else {
                        LoginDialogHelper.showLoginRequestDialog(NotificationFragment.this, "");
                    }
                }
            });
        }

        public void update(long lastUpdatedTime, String text, int unreadCount) {
            ViewHelper.setTextView(tvNotificationContent, text, "");

            if (unreadCount == 0) {
                tvUnreadRedCount.setVisibility(View.GONE);
            } else {
                tvUnreadRedCount.setVisibility(View.VISIBLE);
                ViewHelper.setTextView(tvUnreadRedCount, String.valueOf(unreadCount), "0");
            }

            if (lastUpdatedTime == 0) {
                tvUpdateTime.setVisibility(View.GONE);
            } else {
                tvUpdateTime.setVisibility(View.VISIBLE);
                ViewHelper.setUpdateTime(tvUpdateTime, new Date(lastUpdatedTime));
            }
        }
    }

    public static class Event {
        public static final int TYPE_REFRESH = 0;
        public static final int TYPE_UPDATE = 1;

        public NotificationData data;
        public int type;
        public String notificationType;
        public String text;

        public Event(ReceiverData receiverData) {
            notificationType = receiverData.getType();
            text = receiverData.getText();
            data = receiverData.getData();
            type = TYPE_UPDATE;
        }

        public Event() {
            type = TYPE_REFRESH;
        }
    }
}
