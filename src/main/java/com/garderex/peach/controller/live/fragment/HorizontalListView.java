/*
 * Shows a row of user avatars with a header text and an empty-state view, filled from one of two
 * fetches. One initView overload loads a user's followers and the other loads the users tied to a
 * feed. Both build the views and a fresh adapter through configureViews first, then start the
 * fetch, whose callback hides the empty view and hands the users to the adapter. The adapter loads
 * each user's image URL into an avatar cell through the shared imageLoader field.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.utils.ToastHelper;
import com.dallelix.common.view.BaseRecyclerView;
import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.dallelix.common.view.base.BaseView;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListRecyclerViewAdapter;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.controller.live.utils.FetchHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头像的列表,目前使用Recyclerview展示
 */
public class HorizontalListView extends BaseView<RelativeLayout> {
    private Feed feed;
    TextView emptyView;
    /**
     * Set only by initView(User) and reused by update(); initView(Feed) leaves it as it was.
     */
    private User user;
    RewardListAdapter adapter;
    private BaseRecyclerView recyclerView;
    /**
     * Assigned in the RewardListAdapter constructor rather than here, so it holds the loader of
     * the most recently built adapter.
     */
    private ImageLoader imageLoader;

    public HorizontalListView(Context context) {
        this(context, null, 0);
    }

    public HorizontalListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HorizontalListView(Context context, AttributeSet attributeSet, int defStyleAt) {
        super(context, attributeSet, defStyleAt);
    }


    /**
     * 更新数据
     */
    public void update() {
        // Repeats the follower fetch for the user stored by initView(User); results reach the
        // current adapter.
        fetch(user);
    }

    /**
     * configureViews must run before the fetch, because the fetch callbacks use the emptyView and
     * adapter it creates.
     */
    public void initView(final User user, String emptyString, String toolbarString, View.OnClickListener listener) {
        this.user = user;
        configureViews(emptyString, toolbarString, listener);
        get(R.id.tv_reward_list).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.sendMsg(getContext(), "该功能尚未完成，敬请期待！");
            }
        });
        fetch(user);
    }

    /**
     * Asks FetchHelper for the user's followers, passing this view and fixed arguments; the
     * callback applies the update rules below.
     */
    public void fetch(User user) {
        FetchHelper.fetchFollower(getContext(), user, true, 0, false, this,
                new Callback<List<User>>() {
                    @Override
                    public void success(List<User> users) {
                        updateRewardList(users);
                    }

                    @Override
                    public void failure(int errCode, String errMessage) {
                        // Only a failed fetch shows the empty view; a successful but empty reply
                        // does not.
                        emptyView.setVisibility(VISIBLE);
                    }

                    // A non-empty list shows the header and passes the users to the adapter; an
                    // empty list hides the header only while the adapter holds nothing. Example: a
                    // reply of two users and then an empty reply leaves both avatars and the
                    // header in place.
                    public void updateRewardList(List<User> users) {
                        if (users.size() > 0) {
                            emptyView.setVisibility(GONE);
                            get(R.id.tv_reward_list).setVisibility(VISIBLE);
                            adapter.update(users);
                        } else if (adapter.getItemCount() == 0) {
                            get(R.id.tv_reward_list).setVisibility(GONE);
                        }
                    }
                });
    }

    /**
     * Same flow as the User overload, but the users come from FetchHelper.fetchUser for the feed,
     * with the update rules repeated in this callback.
     */
    public void initView(final Feed feed, String emptyString, String toolbarString, View.OnClickListener listener) {
        this.feed = feed;
        configureViews(emptyString, toolbarString, listener);
        FetchHelper.fetchUser(getContext(), feed, true, this, new Callback<List<User>>() {
            @Override
            public void success(List<User> users) {
                updateRewardList(users);
            }

            @Override
            public void failure(int errCode, String errMessage) {
                emptyView.setVisibility(VISIBLE);
            }

            public void updateRewardList(List<User> users) {
                if (users.size() > 0) {
                    emptyView.setVisibility(GONE);
                    get(R.id.tv_reward_list).setVisibility(VISIBLE);
                    adapter.update(users);
                } else if (adapter.getItemCount() == 0) {
                    get(R.id.tv_reward_list).setVisibility(GONE);
                }
            }
        });
    }



    @Override
    public int getLayoutId() {
        return R.layout.view_reward_list_view;
    }

    /**
     * Each call replaces the adapter with a new empty one and hands it to the list setup, so
     * avatars from an earlier initView are no longer in the adapter the callbacks update.
     */
    private void configureViews(String emptyString, String toolbarString, View.OnClickListener listener) {

        emptyView = ViewHelper.setEmptyViewHolder(getContext(), this, emptyString);
        get(R.id.tv_reward_list).setOnClickListener(listener);
        adapter = new RewardListAdapter(getContext(), new ArrayList<User>());
        recyclerView = (BaseRecyclerView) this.get(R.id.list_view);
        ViewHelper.configureBaseRecyclerView(getContext(), recyclerView, false, adapter, 0);

        TextView toolbarView = (TextView) get(R.id.tv_reward_list);
        toolbarView.setBackgroundColor(Color.WHITE);
        toolbarView.setText(toolbarString);
    }

    /**
     * One avatar cell; ButterKnife.bind fills ivAvatar from R.id.iv_avatar when the holder is
     * built.
     */
    static class ViewHolder extends BaseRecyclerViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class RewardListAdapter extends BaseListRecyclerViewAdapter {

        protected RewardListAdapter(Context context, List<User> data) {
            super(context, data);
            imageLoader = new ImageLoader(context, R.drawable.ic_default_image);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItemViewHolder((ViewHolder) holder, position);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_reward_list, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }


        /**
         * The base adapter binds first; then the user's image URL is loaded through the loader
         * built with ic_default_image.
         */
        public void bindItemViewHolder(final ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            final User user = (User) getItem(position);
            imageLoader.load(user.getImgUrl(), viewHolder.ivAvatar);
        }

    }

}
