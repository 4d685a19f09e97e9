/*
 * Shows a single feed photo that stays blurred until the viewer owns the feed or has paid for it.
 * instance stores the Feed in PeachApplication and puts its object id and the image url in the
 * intent. onCreate reads the Feed back, wires the hint and the send-flower button, and hands the
 * url and the paid state to LockImageView. After a flower purchase an Event arrives, and
 * onEventMainThread checks the paid state again to unlock the image and hide the hint.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.live.view.LockImageView;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

/**
 * One photo of a feed. It is blurred (with a finger "peek" circle) until the viewer has given the
 * feed's flower price; the hint offers to send flowers, and a purchase unlocks it at once.
 */
public class LockPhotoActivity extends BaseFragmentActivity {

    private Feed feed;
    LockImageView lockImageView;
    RelativeLayout wrapperView;

    /**
     * The feed is passed through the PeachApplication model store, as FeedDetailActivity does.
     * Request code 2: the caller redraws the feed when this returns.
     */
    public static void instance(Fragment fragment, Feed feed, String imgUrl) {
        PeachApplication.addModel(feed);
        Intent intent = new Intent(fragment.getContext(), LockPhotoActivity.class);
        intent.putExtra("feedId", feed.getObjectId());
        intent.putExtra("imgUrl", imgUrl);
        fragment.startActivityForResult(intent, 2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_photo;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        return null;
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no model is stored under this id, null comes back, and the page closes with a toast
        // instead of drawing anything.
        feed = (Feed) PeachApplication.getModel(getIntent().getStringExtra("feedId"));
        if (feed == null) {
            ToastHelper.sendMsg(this, getString(R.string.open_err_plz_reopen));
            finish();
            return;
        }
        // Set before any user action, so every later finish, including the one from the image
        // callback, reports RESULT_OK and the caller redraws the feed. The early-finish path above
        // never reaches this line and leaves the default canceled result.
        setResult(RESULT_OK);
        lockImageView = ButterKnife.findById(this, R.id.iv_lock_photo);
        wrapperView = ButterKnife.findById(this, R.id.rl_lock_hint);
        TextView hintView = ButterKnife.findById(this, R.id.tv_lock_hint);
        // With a flower price of 10, the hint reads 献花满10朵即可查看清晰大图.
        hintView.setText(CompatibilityHelper.format("献花满%1$d朵即可查看清晰大图", feed.getFlowerPrice()));
        ButterKnife.findById(this, R.id.tv_send_flower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending flowers needs a signed-in user; a guest gets the login dialog instead of
                // the flower popup.
                if (User.isLogin()) {
                    openPage(PopOutFlowerFragment.instance(feed), null, ANIM_FADE, false);
                } else {
                    LoginDialogHelper.showLoginRequestDialog(LockPhotoActivity.this,
                            getString(R.string.flower_need_login));
                }
            }
        });

        lockImageView.registerWrapperView(wrapperView);
        lockImageView.setCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        boolean pay = isPay();
        // The paid state is computed once here; later changes reach the view only through
        // onEventMainThread.
        lockImageView.initView(getIntent().getStringExtra("imgUrl"), pay);
        wrapperView.setVisibility(pay ? View.GONE : View.VISIBLE);
    }

    final boolean isPay() {
        // The owner always sees the clear image; anyone else sees it only once notPayFeed no
        // longer reports the feed as unpaid.
        return FeedListViewHolder.isFeedOwner(feed) || !FeedListViewHolder.notPayFeed(feed);
    }

    /**
     * Posted after flowers were bought for the feed.
     */
    public static class Event {
        public Event() {
        }
    }

    public void onEventMainThread(Event event) {
        boolean pay = isPay();
        // The hint is only ever hidden here: if the check still says unpaid, the hint stays as it
        // was.
        lockImageView.setPay(pay);
        if (pay) {
            wrapperView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when onCreate finished early because the feed was missing.
        if (lockImageView != null) {
            lockImageView.clear();
        }
    }
}
