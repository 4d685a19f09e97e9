/*
 * Hosts the live screen: a toolbar with a publish icon, and a pager holding a discover feed plus,
 * for logged-in users, a followee list. The login state decides the tab count: two tabs when
 * logged in, or one page with the tab strip hidden when logged out. initViewpager builds the
 * adapter from that count before calling into the base class. A successful result for request code
 * 0 posts a sticky refresh event for the feed list.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.view.adapter.BaseFragmentPagerAdapter;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseTabHolderFragment;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.relationship.controller.FolloweeListFragment;
import com.garderex.peach.model.User;

import de.greenrobot.event.EventBus;

public class LiveTabHolderFragment extends BaseTabHolderFragment {
    private static final String TAG = LiveTabHolderFragment.class.getSimpleName();

    ToolbarView toolbar;

    @Override
    public int getMaxTabCount() {
        // initTabLayout and initViewpager both depend on the login state. Tabs and pages match
        // only if the login state does not change between those calls.
        return User.isLogin()? 2 : 1;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        // The extra icon is sized to 24.5 by 22.5 dp, converted to pixels for the current screen.
        toolbar = new ToolbarView.Builder(view)
                .title(" 美女直播")
                .extraIconLayout(R.layout.component_toolbar_extra_img, R.drawable.ic_camera_white)
                .resize((int) EnvUtils.convertDpToPixel(24.5f, getContext()),
                        (int) EnvUtils.convertDpToPixel(22.5f, getContext()))
                .onClickExtra(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-out user gets a login prompt, a qualified user gets the publish
                        // dialog, and anyone else gets the request-to-become-anchor dialog.
                        if (User.current() != null) {
                            // only anchors and level 120 users may publish directly
                            if (User.current().isAnchor() || User.current().getLevel() == 120) {
                                LoginDialogHelper.popOutCreateFeedDialog(LiveTabHolderFragment.this);
                            } else {
                                LoginDialogHelper.popOutNewAnchorRequestDialog(
                                        LiveTabHolderFragment.this, 0,
                                        "发布直播动态\n需要认证主播或者成为钻石会员");
                            }
                        } else {
                            LoginDialogHelper.showLoginRequestDialog(getActivity(), "需要登录才可以发布内容");
                        }
                    }
                })
                .build();
        // Tapping the title scrolls the feed list back to the newest feed.
        view.findViewById(R.id.tv_toolbar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the discover feed. Before the pager has created it the cache returns
                // null and the tap does nothing.
                FeedListFragment feedListFragment = (FeedListFragment) viewPagerAdapter.getCachedFragment(0);
                if (feedListFragment != null) {
                    feedListFragment.listView.scrollToPosition(0);
                }
            }
        });
        return toolbar;
    }

    @Override
    public void initTabLayout() {
        // Logged-out users never reach super.initTabLayout, so the base tab setup runs only when
        // both tabs exist.
        if(User.isLogin()) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.discover));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.follow));

            super.initTabLayout();
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewpager() {
        // The page count is fixed when the adapter is built, so logging in or out later does not
        // add or remove pages by itself.
        viewPagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), getMaxTabCount());

        super.initViewpager();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
                // The publish icon shows only on the discover tab (position 0) and hides on the
                // follow tab.
                toolbar.getExtraLayout().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A sticky post keeps the refresh event so that a FeedListFragment registering later still
        // receives it.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            EventBus.getDefault().postSticky(new FeedListFragment.Event(FeedListFragment.Event.TYPE_REFRESH));
        }
    }

    /**
     * Pages are created lazily, and fragments already created by the pager are reused.
     */
    class ViewpagerAdapter extends BaseFragmentPagerAdapter {

        private int count;

        public ViewpagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public Fragment getItem(int index) {
            // Any index other than 0 gives the followee list. With a count of 1 only index 0 is
            // ever requested.
            return index == 0 ? getFeedFragment() : getFolloweeFragment();
        }

        private FeedListFragment getFeedFragment() {
            // Reusing the cached fragment keeps a single feed instance per pager instead of
            // building a new one on each request.
            FeedListFragment feedListFragment = (FeedListFragment) getCachedFragment(0);
            return feedListFragment == null ? FeedListFragment.instance(1, null) : feedListFragment;
        }

        private FolloweeListFragment getFolloweeFragment() {
            FolloweeListFragment followeeListFragment = (FolloweeListFragment) getCachedFragment(1);
            return followeeListFragment == null ? FolloweeListFragment.instance(false) : followeeListFragment;
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
