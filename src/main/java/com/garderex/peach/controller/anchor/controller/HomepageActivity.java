/*
 * Shows a user's profile page: avatar, nickname, anchor badge, follower and followee counts, and a
 * pager with two tabs holding a homepage fragment and a dynamic feed list. instance() puts the
 * User into the application's model store, passes only its object id in the intent, and onCreate
 * looks it back up, finishing the activity if it is gone. For another user's page the toolbar
 * carries a follow toggle: it marks a result for the caller, asks the service to change the
 * follow, refetches the follower count and redraws the counts. Moving the app bar fades the
 * toolbar title in or out and switches pull-to-refresh of the feed list.
 */
package com.garderex.peach.controller.anchor.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.ToastHelper;
import com.dallelix.common.view.adapter.BaseFragmentPagerAdapter;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.PictureDisplayFragment;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.live.fragment.FeedListFragment;
import com.garderex.peach.controller.live.fragment.LoginActivity;
import com.garderex.peach.controller.relationship.utils.RelationshipHelper;
import com.garderex.peach.controller.setting.view.AvatarView;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

public class HomepageActivity extends BaseFragmentActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Tag for the Logger calls in this class.
     */
    final static String TAG = HomepageActivity.class.getSimpleName();

    @Bind(R.id.tablayout)
    TabLayout tablayout;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.app_bar)
    AppBarLayout appBar;
    @Bind(R.id.iv_anchor)
    ImageView ivAnchor;
    @Bind(R.id.tv_follower)
    TextView tvFollower;
    @Bind(R.id.tv_followee)
    TextView tvFollowee;

    /**
     * Built in configureToolbar. The follow callbacks use it to find the follow button, and
     * onOffsetChanged uses it to show or hide the title.
     */
    ToolbarView toolbarView;

    /**
     * Resolved once in onCreate from the application's model store; null only while the activity
     * is finishing.
     */
    User user;

    private TabAdapter tabAdapter;
    /**
     * 100 dp converted to pixels for this screen; with a density of 3 it is 300 px, and the title
     * appears once the app bar has scrolled more than that.
     */
    private int titleScrollThreshold;

    /**
     * Logged out, it opens the login screen with request code 7 instead. Logged in, it stores the
     * user with PeachApplication.addModel and starts this page for result code 8; the follow
     * toggle may return a "toggleFollow" extra.
     */
    public static void instance(Activity activity, User user) {
        if (User.isLogin()) {
            Intent intent = new Intent(activity, HomepageActivity.class);
            PeachApplication.addModel(user);
            intent.putExtra("userId", user.getObjectId());
            activity.startActivityForResult(intent, 8);
        } else {
            LoginActivity.instance(activity, 7, true);
        }
    }

    /**
     * Same as the Activity overload, but the result comes back to the fragment.
     */
    public static void instance(Fragment fragment, User user) {
        if (User.isLogin()) {
            Intent intent = new Intent(fragment.getContext(), HomepageActivity.class);
            PeachApplication.addModel(user);
            intent.putExtra("userId", user.getObjectId());
            fragment.startActivityForResult(intent, 8);
        } else {
            LoginActivity.instance(fragment, 7, true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_homepage;
    }

    @Override
    public boolean hasNestedFragment() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleScrollThreshold = (int) EnvUtils.convertDpToPixel(100, this);
        // Looks up the User stored by instance(). If the store no longer holds it, the activity
        // finishes without binding views or building the UI; super.onCreate still runs, as the
        // framework requires, without restoring the pages of the saved state.
        user = (User) PeachApplication.getModel(getIntent().getExtras().getString("userId"));
        if (user == null) {
            super.onCreate(null);
            ToastHelper.sendMsg(this, getString(R.string.open_err_plz_reopen));
            this.finish();
        } else {
            super.onCreate(savedInstanceState);
            // Fields are bound before setupViews, which reads all of them.
            ButterKnife.bind(this);
            setupViews();
        }
    }

    private void setupViews() {
        // Tapping the avatar opens the user's full picture in a PictureDisplayFragment placed in
        // activity_content.
        new AvatarView(ButterKnife.findById(this, R.id.rl_avatar), user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureDisplayFragment fragment = PictureDisplayFragment.instance(user.getImgUrl());
                bindFragment(fragment, R.id.activity_content, "", true);
            }
        });
        ViewHelper.setTextView(tvNickname, user.getNickname(), "匿名");
        // Selected only when the gender is exactly "male", so the view's selected state can style
        // the nickname by gender.
        tvNickname.setSelected(user.getGender().equals("male"));
        // The anchor badge takes up no space for users who are not anchors.
        ivAnchor.setVisibility(user.isAnchor()?View.VISIBLE:View.GONE);
        tablayout.addTab(tablayout.newTab().setText(R.string.homepage));
        tablayout.addTab(tablayout.newTab().setText(R.string.dynamic));

        tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        viewpager.setAdapter(tabAdapter);
        // Keeps both pages alive when they are off screen, so the adapter's cached fragments stay
        // in use.
        viewpager.setOffscreenPageLimit(2);
        // Syncs both ways: swiping the pager moves the tab indicator, and picking a tab moves the
        // pager.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                Logger.t(TAG).d("select tab : " + position);
                viewpager.setCurrentItem(position);
                appBar.setEnabled(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // From here on, onOffsetChanged runs whenever the app bar moves.
        appBar.addOnOffsetChangedListener(this);

        updateFollowCounts();
    }

    /**
     * Reads the counts held by user. After a follow toggle it runs again, once the follower count
     * has been refetched. The last argument of each call is the "0" text.
     */
    final void updateFollowCounts() {
        ViewHelper.setTextView(tvFollower, "粉丝: " + String.valueOf(user.getFollowerCount()), "粉丝: 0");
        ViewHelper.setTextView(tvFollowee, "关注: " + String.valueOf(user.getFolloweeCount()), "关注: 0");
    }

    /**
     * Position 0 is the homepage fragment and position 1 the feed list. A new fragment is made
     * only when getCachedFragment has none for that position.
     */
    class TabAdapter extends BaseFragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the feed list; getCount limits positions to 0 and 1.
            return position == 0 ? this.getHomepageFragment() : this.getFeedListFragment();
        }

        private HomepageFragment getHomepageFragment() {
            HomepageFragment fg = (HomepageFragment) getCachedFragment(0);
            return fg == null ?  HomepageFragment.instance(user) : fg;
        }

        private FeedListFragment getFeedListFragment() {
            FeedListFragment fg = (FeedListFragment) getCachedFragment(1);
            return fg == null ?  FeedListFragment.instance(FeedListFragment.TYPE_DYNAMIC, user) : fg;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Sets the title to the user's nickname at alpha 0 on a translucent toolbar, with a back
     * button that finishes the page; onOffsetChanged later shows or hides it.
     */
    @Override
    public ToolbarView configureToolbar(View view) {
        // No user (the page is closing): no toolbar.
        if (user == null) return null;
        TextView titleView = (TextView)(LayoutInflater.from(this).inflate(R.layout.component_toolbar_title, null, false));
        titleView.setAlpha(0);
        // Only another user's page gets the follow button.
        if(!isCurrentUser()) {
            toolbarView = new ToolbarView.Builder(ButterKnife.findById(this,R.id.toolbar))
                    .title(titleView, user.getNickname()).backgroud(R.color.transparent_2).onClickBack(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).extraTextLayout(R.layout.component_follow2, R.string.follow2).onClickExtra(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // The result is set before the request starts, so the caller sees
                            // "toggleFollow" whether or not the request succeeds.
                            Intent data = new Intent();
                            data.putExtra("toggleFollow", true);
                            setResult(RESULT_OK, data);
                            // The button's selected state is the follow state before the toggle;
                            // it is sent to toggleFollow, and !selected is applied to the button
                            // after a refetch succeeds.
                            final boolean selected = view.isSelected();
                            changeLoadingView(true);
                            User.current().toggleFollow(selected, user.getObjectId(), new Callback<Boolean>() {

                                @Override
                                public void success(Boolean aBoolean) {
                                    // The loading view stays on until the refetch completes.
                                    refreshFollowerCount(aBoolean);
                                }

                                @Override
                                public void failure(int errorCode, String msg) {
                                    changeLoadingView(false);
                                    CallbackHelper.showErrorToaster(HomepageActivity.this, errorCode);
                                }

                                void refreshFollowerCount(final Boolean aBoolean) {
                                    // Refetches only the followerCount of the shown user, which
                                    // updateFollowCounts then reads.
                                    user.fetchInBackground("followerCount", new GetCallback<AVObject>() {
                                        @Override
                                        public void done(AVObject avObject, AVException e) {
                                            if (e == null) {
                                                RelationshipHelper.setToolbarRelationship(HomepageActivity.this, (TextView) view.findViewById(R.id.tv_follow), !selected);
                                                updateFollowCounts();
                                                EventHelper.sendReLoadPageEvent(3);
                                            } else {
                                                CallbackHelper.showErrorToaster(HomepageActivity.this, e.getCode());
                                            }
                                            // Runs after both success and failure of the refetch,
                                            // ending the loading state begun on the click.
                                            changeLoadingView(false);
                                        }
                                    });
                                }
                            });
                        }
                    }).build();
            // Sets the follow button's first state from the server. Both outcomes turn the loading
            // view off.
            User.current().hasFollow(user, new Callback<Boolean>() {
                @Override
                public void success(Boolean isFollowed) {
                    updateFollowButton(isFollowed);
                }

                @Override
                public void failure(int errorCode, String msg) {
                    changeLoadingView(false);
                    CallbackHelper.showErrorToaster(HomepageActivity.this, errorCode);
                }

                void updateFollowButton(Boolean isFollowed) {
                    changeLoadingView(false);
                    // This works because toolbarView was assigned just before the query was sent.
                    RelationshipHelper.setToolbarRelationship(HomepageActivity.this, (TextView) toolbarView.getExtraLayout().findViewById(R.id.tv_follow), isFollowed);
                }
            });
        }else {
            // On the user's own page the toolbar has only the title and the back button.
            toolbarView = new ToolbarView.Builder(ButterKnife.findById(this,R.id.toolbar))
                    .title(titleView,user.getNickname()).backgroud(R.color.transparent_2).onClickBack(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).build();
        }
        return toolbarView;
    }

    /**
     * False when nobody is logged in.
     */
    private boolean isCurrentUser() {
        return ( User.current() != null && User.current().getObjectId().equals(user.getObjectId()) );
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Logger.t(TAG).d("i = " + verticalOffset + "can scroll to refresh ? " + isOffsetZero(verticalOffset));
        // The adapter gives back the cached feed list fragment when one exists.
        FeedListFragment fg = (FeedListFragment) tabAdapter.getItem(1);
        fg.setEnableRefresh(isOffsetZero(verticalOffset));

        if (verticalOffset == 0) {
            toolbarView.showTitle(false);
        } else if (verticalOffset < -titleScrollThreshold) {
            toolbarView.showTitle(true);
        }
    }

    private boolean isOffsetZero(int offset) {
        return offset == 0;
    }
}
