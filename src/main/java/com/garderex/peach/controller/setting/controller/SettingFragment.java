/*
 * Shows the settings page: the app version, a user-agreement block that a boolean resource can
 * hide, and rows that check for updates, open the agreement, about and feedback pages, or log out.
 * Clicks arrive through the ButterKnife binding made in onCreateView and released in
 * onDestroyView. The logout button is hidden when there is no current user, so logout runs only
 * with a signed-in user.
 */
package com.garderex.peach.controller.setting.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.dallelix.common.utils.EnvUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.controller.WebViewActivity;
import com.garderex.peach.common.manager.ThirdManager;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.utils.NotificationHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.notification.manager.TaskCounter;
import com.garderex.peach.model.User;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置页面
 */
public class SettingFragment extends BasePage {

    @Bind(R.id.ll_user_agreement)
    LinearLayout llUseragreement;

    @OnClick(R.id.rl_check_up)
    void checkUpAppVersion() {
        // The listener is set before forceUpdate so that the result of this check is reported to
        // it.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // The result can arrive after the page is detached; without a context no toast is
                // shown. Any status other than 1, 2 or 3 shows nothing here.
                if (getContext() != null) {
                    switch (updateStatus) {
                        case 1: // has no update
                            Toast.makeText(getContext(), "没有更新", Toast.LENGTH_SHORT).show();
                            break;
                        case 2: // none wifi
                            Toast.makeText(getContext(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                            break;
                        case 3: // time out
                            Toast.makeText(getContext(), "超时", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });
        UmengUpdateAgent.forceUpdate(getContext());
    }

    @OnClick(R.id.rl_user_agreement)
    void openUserAgreementPage() {
        // Opens the agreement in the shared web view activity, using string resources for both the
        // url and the title.
        WebViewActivity.instance(getContext(), R.string.useragreenment_fragment_url, R.string.user_agreement_fragment_title);
    }

    @OnClick(R.id.rl_about_us)
    void openAboutUsPage() {
        openPagerWithActivity(new AboutUsFragment(), true);
    }

    @OnClick(R.id.rl_feedback)
    void openFeedbackPage() {
        // Feedback is handled entirely by the feedback agent's own default thread screen.
        new FeedbackAgent(getContext()).startDefaultThreadActivity();
    }

    @OnClick(R.id.btn_logout)
    void logout() {
        // Clears notification id 0 and both local notification and task counters before the user
        // is logged out.
        NotificationHelper.cancelNotification(getContext(), 0);
        TaskCounter.clear();
        com.garderex.peach.controller.notification.manager.NotificationHelper.clear();
        // Safe to dereference only because the logout button is hidden when User.current() is
        // null.
        User.current().logout();
        // getContext here returns the host activity, which is finished before the logout event is
        // sent and the installation user is reset to an empty name.
        getContext().finish();
        EventHelper.sendLogoutEvent();
        ThirdManager.setInstallationUser("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_setting));
        return toolbarView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        setupViews(view);

        // When the hasUserContact resource is false, the whole agreement block is removed from the
        // layout with GONE.
        if (!getResources().getBoolean(R.bool.hasUserContact)) {
            llUseragreement.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void setupViews(View view) {
        showAppVersion(view);
        hideLogoutIfGuest(view);
    }

    private void hideLogoutIfGuest(View view) {
        if (User.current() == null) {
            View button = ButterKnife.findById(view, R.id.btn_logout);
            button.setVisibility(View.GONE);
        }
    }

    private void showAppVersion(View view) {
        TextView tv = ButterKnife.findById(view, R.id.tv_app_version_name);
        // The version name is read through the application context, not the fragment's context.
        String version = EnvUtils.getVersionName(PeachApplication.getInstance().getApplicationContext());
        tv.setText(version);
    }
}
