package com.garderex.peach.common.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.utils.DateUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.controller.anchor.controller.HomepageActivity;
import com.garderex.peach.model.User;

import java.util.Date;

/**
 * Binds a feed entry's avatar, nickname, relative time and content. Tapping the avatar or the name
 * opens that user's homepage.
 */
public class PersonInfoViewHolder extends BaseButterKnifeView {
    private final ImageLoader imageLoader;
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.et_content)
    TextView tvContent;
    @Bind(R.id.tv_created_time)
    TextView tvCreatedTime;
    /**
     * May be null for layouts that have no reply stub.
     */
    @Nullable
    @Bind(R.id.viewStub_reply)
    ViewStubCompat replyViewStub;

    public PersonInfoViewHolder(View itemView, ImageLoader imageLoader) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.imageLoader = imageLoader;
    }

    /**
     * Requires viewStub_reply in the layout. A stub inflates only once, so call this at most once
     * per holder.
     */
    public void bindReplyButton(View.OnClickListener clickListener) {
        replyViewStub.inflate().setOnClickListener(clickListener);
    }

    public void bindFeedPersonInfo(final User user, Date date, String content) {
        if (user != null) {
            String imgUrl = user.getImgUrl();
            Drawable defaultDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_default_image);
            imageLoader.load(imgUrl, ivAvatar, defaultDrawable);

            ViewHelper.setTextView(tvName, user.getNickname(), "");

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item view's context must be an Activity.
                    HomepageActivity.instance((Activity) itemView.getContext(), user);
                }
            };
            ivAvatar.setOnClickListener(onClickListener);
            tvName.setOnClickListener(onClickListener);
        } else {
            // A null user gets the default image and the anonymous label, and no click listener is
            // set.
            imageLoader.load("", ivAvatar, ContextCompat.getDrawable(getContext(), R.drawable.ic_default_image));
            ViewHelper.setTextView(tvName, "匿名", "");
        }

        String dateDistance = DateUtils.getDateDistance(date, new Date(System.currentTimeMillis()));

        ViewHelper.setTextView(tvCreatedTime, dateDistance, "");

        // Null or empty content hides the text. The else branch makes it visible again for
        // recycled holders.
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            ViewHelper.setTextView(tvContent, content, "");
        }
    }
}
