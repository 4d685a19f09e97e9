/*
 * Shared base for screens that create a live topic: it owns the reward-threshold label, a toolbar
 * with back and submit, and the two-step network flow that fetches the default live and then
 * creates a feed under it. Subclasses supply getContext and onClickComfirm, which submit calls; in
 * the audio screen that leads to fetchDefaultLive. DefaultLiveFetchCallback keeps its arguments so
 * a failed fetch is retried once with the same data, and its nested FeedCreateCallback finishes
 * the activity with RESULT_OK once the feed exists.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.anchor.controller.PopOutRewardFragment;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.Live;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import java.util.List;

import junit.framework.Assert;

public abstract class CreateLiveBaseActivity extends BaseFragmentActivity {

    @Bind(R.id.tv_reward)
    TextView tvReward;

    /**
     * Reward threshold passed to Feed.create; 0, the default, means no limit.
     */
    int threshold;

    protected abstract Context getContext();

    @Override
    public boolean hasNestedFragment() {
        return true;
    }

    protected abstract void onClickComfirm();

    protected void updateThresholdView(int threshold) {
        this.threshold = threshold;
        // 0 shows the no-limit text; any other value is formatted through %1$d into the label,
        // e.g. 5 gives the digit 5 followed by the unit suffix.
        if (threshold == 0) {
            tvReward.setText(R.string.no_limit);
        } else {
            tvReward.setText(CompatibilityHelper.format("%1$d朵", threshold));
        }
    }

    /**
     * Called by BaseFragmentActivity.onCreate with the toolbar of the layout.
     */
    @Override
    public ToolbarView configureToolbar(View view) {
        // The extra text button, labeled submit, runs onClickComfirm, and the back button calls
        // onBackPressed.
        return new ToolbarView.Builder(view)
                .extraTextLayout(R.layout.component_toolbar_extra_text, R.string.submit)
                .onClickBack(new BackClickListener(this))
                .onClickExtra(new SubmitClickListener(this)).build();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Starts at the no-limit text, matching threshold's default of 0.
        tvReward.setText(getString(R.string.no_limit));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and clears the bound view fields, so views must not be
        // touched afterwards.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.rl_threshold)
    public void onClick(View view) {
        // Opens the reward picker as a nested fragment.
        bindFragment(new PopOutRewardFragment(), true);
    }

    protected void fetchDefaultLive(final Boolean retried, final String audioPath, final List<String> mediaPaths, final String description, final int duration) {
        try {
            // The loading view goes up before the request; the callbacks take it down when
            // creation succeeds or fails.
            changeLoadingView(true);
            // retried goes to both the fetch and the callback; the callback reads it to decide
            // whether a failure is retried.
            Live.fetch(0, new DefaultLiveFetchCallback(this, description, duration, audioPath, mediaPaths, retried), retried);
        } catch (NullPointerException e) {
            // Only a NullPointerException thrown while starting the fetch is caught: the loading
            // view is hidden and a cancellation toast is shown.
            e.printStackTrace();
            changeLoadingView(false);
            ToastHelper.sendMsg(getContext(), "取消创建话题！");
        }
    }

    static class SubmitClickListener implements View.OnClickListener {
        private final CreateLiveBaseActivity activity;

        SubmitClickListener(CreateLiveBaseActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(
            View v
        ) {
            activity.onClickComfirm();
        }
    }

    static class BackClickListener implements View.OnClickListener {
        private final CreateLiveBaseActivity activity;

        BackClickListener(CreateLiveBaseActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(
            View v
        ) {
            activity.onBackPressed();
        }
    }

    /**
     * Carries every fetchDefaultLive argument so a failed first attempt can be issued again
     * unchanged, with retried set to true.
     */
    static class DefaultLiveFetchCallback implements Callback<List<Live>> {
        final CreateLiveBaseActivity activity;

        final String audioPath;

        final List mediaPaths;

        final String description;

        final int duration;

        final Boolean retried;

        DefaultLiveFetchCallback(CreateLiveBaseActivity activity, String description, int duration, String audioPath, List mediaPaths, Boolean retried) {
            this.activity = activity;

            this.description = description;
            this.duration = duration;
            this.audioPath = audioPath;
            this.mediaPaths = mediaPaths;
            this.retried = retried;
        }

        @Override public void success(List<Live> lives) {
            onLiveFetched(lives);
        }

        @Override public void failure(int code, String error) {
            // 首次失败时重试一次
            if (!retried)
                activity.fetchDefaultLive(true, audioPath, mediaPaths, description, duration);
            else {
                // Once the retry has also failed, the loading view is hidden, and the generic toast is
                // shown only when showErrorToaster returns false.
                activity.changeLoadingView(false);
                if (!CallbackHelper.showErrorToaster(activity.getContext(), code)) {
                    ToastHelper.sendMsg(activity.getContext(), "创建失败，请重试看看");
                }
            }
        }

        public void onLiveFetched(List<Live> lives){
            // Only the first live is used; an empty list hides the loading view, logs the case and
            // shows an error toast.
            if (lives.size() > 0) {
                Live defaultLive = lives.get(0);
                // A null first element makes the assertion throw.
                Assert.assertNotNull(defaultLive);

                // threshold is read from the activity at this point, so a change made while the
                // fetch was running is included; the loading view stays up until
                // FeedCreateCallback answers.
                Feed.create(defaultLive, User.current(), this.activity.threshold, description, duration, "", audioPath, mediaPaths, new FeedCreateCallback(this));
            } else {
                activity.changeLoadingView(false);
                Logger.t("CreateLiveBaseActivity").d("fetch default live error");
                ToastHelper.sendMsg(activity.getContext(), "无法创建直播");
            }
        }

        static class FeedCreateCallback implements Callback<Feed> {
            private final DefaultLiveFetchCallback liveCallback;

            FeedCreateCallback(DefaultLiveFetchCallback liveCallback) {
                this.liveCallback = liveCallback;
            }

            @Override public void success(Feed feed) {
                onFeedCreated(feed);
            }

            @Override public void failure(int code, String reason) {
                liveCallback.activity.changeLoadingView(false);
                // Unlike the fetch failure path, no generic toast follows when showErrorToaster
                // returns false.
                CallbackHelper.showErrorToaster(liveCallback.activity.getContext(), code);
            }

            public void onFeedCreated(Feed newFeed){
                liveCallback.activity.changeLoadingView(false);
                // RESULT_OK reaches whatever started this screen, e.g. the fragment given to
                // CreateAudioLiveActivity.instance.
                liveCallback.activity.setResult(Activity.RESULT_OK);
                liveCallback.activity.finish();
            }
        }
    }
}
