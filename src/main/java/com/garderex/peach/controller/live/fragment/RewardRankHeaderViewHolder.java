/*
 * Holds the header row of a reward ranking. It inflates a layout and looks up the avatar, nickname
 * and flower-count views once, at construction. bind then fills them from a User and the number of
 * flowers that user has in the Feed.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

public class RewardRankHeaderViewHolder extends BaseRecyclerViewHolder {

	/**
	 * These initializers run after super(itemView) returns, so get can already search itemView.
	 */
	public final CircleImageView ivAvatar = (CircleImageView) get(R.id.iv_avatar);
	public final TextView tvNickname = (TextView) get(R.id.tv_nickname);
	public final TextView tvPresentedFlower = (TextView) get(R.id.tv_presented_flower);

	public RewardRankHeaderViewHolder(Context context, @LayoutRes int layoutResId) {
		// Inflating with no parent means the root's layout params from the XML are not applied
		// until a RecyclerView attaches it.
		this(LayoutInflater.from(context).inflate(layoutResId, null, false));
	}

	public RewardRankHeaderViewHolder(View itemView) {
		super(itemView);
	}

	public void bind(Feed feed, User author) {
		ViewHelper.setNoPlaceHolderImageView(itemView.getContext(), ivAvatar, author.getImgUrl());
		ViewHelper.setTextView(tvNickname, author.getNickname(), "");

		showFlowerCount(feed.getFlowerCount(author), tvPresentedFlower);
	}

	private void showFlowerCount(int flowerCount, TextView tvPresentedFlower) {
		// The resource is used as a String.format pattern, so it must hold one placeholder that
		// takes the integer count.
		String countInfo = itemView.getContext().getString(R.string.fragment_live_list_detail_pop_present_flower_count);
		ViewHelper.setTextView(tvPresentedFlower, String.format(countInfo, flowerCount), "");
	}
}
