/*
 * Fills the rows of a feed's reward ranking. Each row shows a user's rank, avatar, nickname and
 * the number of flowers that user gave this feed. Ranks start at No.2, because
 * FeedTopRewardListFragment moves the first-ranked user into a separate header.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.dallelix.common.view.IRecyclerViewIntermediary;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FeedTopRewardListAdapter extends BaseRecyclerViewAdapter<User, FeedTopRewardListAdapter.ViewHolder>
        implements IRecyclerViewIntermediary {
    /**
     * The feed is used to look up how many flowers each listed user gave.
     */
    private final Feed feed;

    public FeedTopRewardListAdapter(Context context, List<User> items, Feed feed) {
        super(context, items);
        this.feed = feed;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getRootView(parent, R.layout.item_live_present_top_list));
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder rewardViewHolder = (ViewHolder) holder;
        User user = getItem(position);

        // Rank comes from the row position alone, so items must already be in ranking order.
        setRank(rewardViewHolder, position);

        ViewHelper.setNoPlaceHolderImageView(getContext(), rewardViewHolder.avatarView, user.getImgUrl());
        ViewHelper.setTextView(rewardViewHolder.nicknameTextView, user.getNickname(), "");
        // The count is read from the feed for this user rather than stored on the user.
        setPresentFlowerCount(feed.getFlowerCount(user), rewardViewHolder.presentSumTextView);
    }

    private void setPresentFlowerCount(int sum, TextView textView) {
        ViewHelper.setTextView(textView,
                String.format(getString(R.string.fragment_live_list_detail_pop_present_flower_count), sum), "");
    }

    private void setRank(ViewHolder holder, int position) {
        // position + 2 skips rank 1, which the header shows; for example, position 0 displays
        // "No.2".
        holder.rankTextView.setText(CompatibilityHelper.format("No.%1$d", position + 2));
    }

    public static class ViewHolder extends BaseRecyclerViewHolder {
        /**
         * Field initializers run after super(itemView), so get() finds the views under the row
         * root.
         */
        public final TextView rankTextView = (TextView) get(R.id.tv_rank);
        public final CircleImageView avatarView = (CircleImageView) get(R.id.iv_item_avatar);
        public final TextView nicknameTextView = (TextView) get(R.id.tv_item_nickname);
        public final TextView presentSumTextView = (TextView) get(R.id.tv_presented_flower);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public List getItems() {
        return items;
    }
}
