/*
 * Lists the users who rewarded a feed, ranked by flowers given. UserLoader loads them for the feed
 * from the "feed" argument. On each refresh the first user goes into a header, and the rest go
 * into the list, ranked from No.2. The empty state offers a reward button that opens the flower
 * page, or asks the user to log in first.
 */
package com.garderex.peach.controller.live.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.view.DividerItemDrawableDecoration;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.controller.NormalListFragment;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.PageRecyclerViewAdapter;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import java.util.ArrayList;
import java.util.List;

public class FeedTopRewardListFragment extends NormalListFragment {
    /**
     * Built in initAdapter, and bound with the top user on every non-empty refresh.
     */
    private RewardRankHeaderViewHolder headerViewHolder;
    /**
     * Read from the "feed" argument in onCreate. onCreate reads only that key, not "user".
     */
    Feed feed;
    @Override
    protected BaseListPage.BaseListArgument configureList() {
        // Pages of 12, with the same broadcast filter that the UserLoader below uses.
        return BaseListPage.BaseListArgument.configure(12, "peach.intent.action.USER");
    }

    @Override
    protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat viewStubCompat) {
        return new NoDataViewStub.Builder(viewStubCompat).title("还没有人打赏")
                .content("快来打赏吧！")
                .btnTxt("打赏")
                .onClickExtra(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rewarding requires login; otherwise a login prompt is shown.
                        if (User.isLogin()) {
                            // 2 is the (fade) animation of the page, as FeedListFragment opens it.
                            openPagerWithActivity(PopOutFlowerFragment.instance(feed), false, 2);
                        } else {
                            LoginDialogHelper.showLoginRequestDialog(getContext(),getString(R.string.flower_need_login));
                        }

                    }
                }).build();
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle args) {
        // The loader receives the feed whose rewarders are listed.
        return new UserLoader(getContext(), "peach.intent.action.USER", feed);
    }

    @Override
    public ToolbarView configureToolbar(View rootView) {
        // Reuses the base toolbar and only sets its title.
        ToolbarView toolbarView = super.configureToolbar(rootView);
        toolbarView.setTvToolbarTitle(getString(R.string.reward_top_list));
        return toolbarView;
    }

    public static FeedTopRewardListFragment instance(Feed feed) {
        FeedTopRewardListFragment fragment = new FeedTopRewardListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("feed", feed);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FeedTopRewardListFragment instance(User user) {
        FeedTopRewardListFragment fragment = new FeedTopRewardListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure reading the argument is logged and leaves feed null.
        try {
            feed = (Feed) getArguments().getParcelable("feed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAdapter() {
        FeedTopRewardListAdapter intermediary = new FeedTopRewardListAdapter(getContext(), new ArrayList<User>(), feed);
        adapter = new PageRecyclerViewAdapter(getContext(), listView.getLayoutManager(), intermediary);
        // The header is attached before any data, so it stays above the ranked rows.
        headerViewHolder = new RewardRankHeaderViewHolder(getContext(), R.layout.component_present_top_list_header);
        adapter.addHeader(headerViewHolder.itemView);
    }

    @Override
    protected void updateAlbumListWhenRefresh(List items) {
        // An empty result goes straight to the base handling. Otherwise item 0 fills the header
        // and the rest fill the list. For example, 3 users give one header and two rows ranked
        // No.2 and No.3.
        if (items.size() == 0) {
            super.updateAlbumListWhenRefresh(items);
        } else {
            super.updateAlbumListWhenRefresh(items.subList(1, items.size()));
            headerViewHolder.bind(feed, (User) items.get(0));
        }
    }


    @Override
    protected void initListView() {
        super.initListView();
        // Adds 1-pixel-thick dividers using the same divider drawable as the feed list.
        listView.addItemDecoration(new DividerItemDrawableDecoration(
                getContext(), true, true, 1, 0,
                getDividerDrawable()));
    }

    private Drawable getDividerDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.drawable_list_divider);
    }
}
