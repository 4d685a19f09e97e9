package com.garderex.peach.controller.live.fragment;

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
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.anchor.controller.PopOutRewardFragment;
import com.garderex.peach.model.Live;

import java.util.List;

/**
 * Base for create-post screens. It provides the toolbar with a submit button, the reward threshold
 * row, and the fetch-then-create flow.
 */
public abstract class CreateLiveBaseActivity extends BaseFragmentActivity {

    @Bind(R.id.tv_reward)
    TextView tvReward;

    /**
     * 0 means no limit. The value is passed to Feed.create when the post is made.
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
        // Zero shows the no-limit text instead of a count.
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
        // Submit calls onClickComfirm, and back behaves like the system back key.
        return new ToolbarView.Builder(view)
                .extraTextLayout(R.layout.component_toolbar_extra_text, R.string.submit)
                .onClickBack(new CreateLiveBaseActivity$2(this))
                .onClickExtra(new CreateLiveBaseActivity$1(this)).build();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        tvReward.setText(getString(R.string.no_limit));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bound views are nulled only after super.onDestroy has run.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.rl_threshold)
    public void onClick(View view) {
        bindFragment(new PopOutRewardFragment(), true);
    }

    /**
     * Fetches the default Live and then creates the feed in it. The first call passes false; the
     * callback retries once with true.
     */
    protected void fetchDefaultLive(final Boolean retried, final String audioPath, final List<String> mediaPaths, final String description, final int duration) {
        try {
            changeLoadingView(true);
            Live.fetch(0, new CreateLiveBaseActivity$3(this, description, duration, audioPath, mediaPaths, retried), retried);
        } catch (NullPointerException e) {
            e.printStackTrace();
            changeLoadingView(false);
            ToastHelper.sendMsg(getContext(), "取消创建话题！");
        }
    }
}
