/*
 * Shows the personal page: a profile header, follower and followee counts, and rows for
 * collection, VIP, recharge, anchor, feed, invite, settings and share. onCreateView inflates the
 * view, binds fields through the generated binder, hides sections based on login and anchor
 * status, builds the profile header, and starts a membership fetch when a user is logged in. The
 * fetch reports back through MembershipFetchCallback, which updates or clears the member badge and
 * expiry text on personInfoView. If the failure looks like a network error, it retries once. The
 * click listeners are static nested classes holding the fragment, and they route guests to login
 * before any action that needs an account.
 */
package com.garderex.peach.controller.setting.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.manager.ShareManager;
import com.garderex.peach.common.utils.AuthorityUtils;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.PictureDisplayFragment;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.album.fragment.AlbumListActivity;
import com.garderex.peach.controller.anchor.controller.AnchorActivity;
import com.garderex.peach.controller.anchor.controller.ApplyLiveAnchorBaseActivity;
import com.garderex.peach.controller.anchor.controller.HomepageActivity;
import com.garderex.peach.controller.live.fragment.LoginActivity;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.relationship.controller.RelationshipActivity;
import com.garderex.peach.controller.relationship.controller.RelationshipLoader;
import com.garderex.peach.controller.setting.view.PersonInfoView;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Membership;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Version;
import com.orhanobut.logger.Logger;

import java.util.Date;

import junit.framework.Assert;

public class PersonalFragment extends BasePage {

    /**
     * Log tag shared by the fragment and MembershipFetchCallback.
     */
    static final String TAG = PersonalFragment.class.getSimpleName();
    /**
     * The bound fields are set by the generated binder in onCreateView and nulled in
     * onDestroyView. They are only valid between those two calls.
     */
    @Bind(R.id.tv_follower)
    TextView tvFollower;
    @Bind(R.id.tv_followee)
    TextView tvFollowee;

    @Bind(R.id.ll_relationship)
    LinearLayout llRelationship;

    @Bind(R.id.rl_recharge)
    RelativeLayout rlRecharge;

    @Bind(R.id.ll_feed)
    LinearLayout llFeed;

    @Bind(R.id.ll_invite)
    LinearLayout llInvite;

    private View rootView;
    /**
     * Created in onCreateView and released in onDestroyView. The member-state methods write into
     * its avatar and expiry views, so they rely on it existing.
     */
    private PersonInfoView personInfoView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        // The extra "become anchor" button appears when live is enabled and the viewer is not a
        // logged-in anchor. Short-circuiting means User.current() is only read once isLogin() is
        // true.
        if (Version.liveEnable() && (!User.isLogin() || !User.current().isAnchor())) {
            return new ToolbarView.Builder(view)
                    .title(getString(R.string.title_fragment_personal))
                    .extraTextLayout(R.layout.component_toolbar_extra_text, R.string.become_anchor)
                    .onClickExtra(new BecomeAnchorClickListener(this)).build();
        } else {
            return new ToolbarView.Builder(view)
                    .title(getString(R.string.title_fragment_personal))
                    .build();
        }
    }

    @OnClick(value = {
            R.id.rl_collection,
            R.id.rl_become_vip,
            R.id.rl_im_anchor,
            R.id.rl_recharge,
            R.id.rl_feed,
            R.id.rl_invite

    })
    void onActionClick(View view) {

        // A single login check protects all six actions. A guest tapping any of them gets the
        // login screen and nothing else.
        if (!User.isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }

        switch (view.getId()) {
            case R.id.rl_collection:
                AlbumListActivity.instance(getContext(), AlbumListActivity.TYPE_COLLECTION);
                break;
            case R.id.rl_feed:
                HomepageActivity.instance(getActivity(), User.current());
                break;
            case R.id.rl_invite:
                getActivity().startActivity(new Intent(getActivity(), PromoteCodeActivity.class));
                break;
            // Anchors open the anchor screen. Anyone else gets the request-to-become-anchor
            // dialog.
            case R.id.rl_im_anchor:
                if (User.current().isAnchor() || ("baidu".equals("debug"))) {
                    AnchorActivity.instance(getContext());
                } else {
                    LoginDialogHelper.popOutNewAnchorRequestDialog2(this, 0);
                }
                break;
            case R.id.rl_become_vip:
                VIPStoreActivity.instance(getContext());
                break;
            case R.id.rl_recharge:
                GoldStoreActivity.instance(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Unlike onActionClick, there is no login check here. Settings, share and both relationship
     * lists open for guests.
     */
    @OnClick(value = {
            R.id.rl_setting,
            R.id.rl_share,
            R.id.tv_follower,
            R.id.tv_followee
    })
    void onSettingsClick(View view) {
        if (view.getId() == R.id.rl_setting) {
            SettingActivity.instance(getContext());
        } else if (view.getId() == R.id.rl_share) {
            ShareManager.getInstance().share(getContext(), "http://cdn.example/share_image.png");
        } else if (view.getId() == R.id.tv_follower) {
            RelationshipActivity.instance(this, RelationshipLoader.TYPE_FOLLOWER);
        } else if (view.getId() == R.id.tv_followee) {
            RelationshipActivity.instance(this, RelationshipLoader.TYPE_FOLLOWEE);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields before the header is released, so nothing later touches stale
        // views.
        ButterKnife.unbind(this);
        personInfoView.release();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout, and binding must happen before llRelationship,
        // llFeed and llInvite are used below.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        // The anchor row stays visible only when live is enabled and the viewer is a logged-in
        // anchor. Every other case hides it.
        if (!Version.liveEnable() || !User.isLogin() || !User.current().isAnchor()) {
            ButterKnife.findById(rootView, R.id.ll_im_anchor).setVisibility(View.GONE);
        }

        // Avatar clicks are handled by AvatarClickListener and header clicks by HeaderClickListener.
        personInfoView = new PersonInfoView(ButterKnife.findById(rootView, R.id.header_for_avatar), User.current(), new AvatarClickListener(this));

        // The whole header opens personal details for a logged-in user and the login screen
        // otherwise.
        personInfoView.itemView.setOnClickListener(new HeaderClickListener(this));
        // Runs after personInfoView exists, because the callback writes into it.
        fetchMembershipIfLoggedIn();

        if (("baidu".equals("debug")) && User.isLogin()) {
            llRelationship.setVisibility(View.VISIBLE);

            int followerCount = 0;
            if (User.isLogin()) {
                followerCount = User.current().getFollowerCount();
            }
            // Counts up to 1000 are shown exactly, and larger ones are capped. For example, 1000
            // gives "粉丝: 1000", while 1500 gives "粉丝: 1000+".
            if (followerCount <= 1000) {
                ViewHelper.setTextView(tvFollower, CompatibilityHelper.format("粉丝: %d", followerCount), "没有粉丝");
            } else {
                String msg = "粉丝: 1000+";
                ViewHelper.setTextView(tvFollower, msg, "没有粉丝");
            }
            int followeeCount = 0;
            if (User.isLogin()) {
                followeeCount = User.current().getFolloweeCount();
            }
            if (followeeCount <= 1000) {
                ViewHelper.setTextView(tvFollowee, CompatibilityHelper.format("关注: %d", followeeCount), "没有关注");
            } else {
                String msg = "关注: 1000+";
                ViewHelper.setTextView(tvFollowee, msg, "没有关注");
            }
        } else {
            // Outside the branch above, the relationship counts, feed row and invite row are all
            // hidden.
            llRelationship.setVisibility(View.GONE);
            llFeed.setVisibility(View.GONE);
            llInvite.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 7 is the one AvatarClickListener passes when starting LoginActivity. A
            // successful login there broadcasts the login event.
            if (requestCode == 7) {
                EventHelper.sendLoginEvent();
            }
        }
    }

    /**
     * Guests never trigger a network request. Their header keeps whatever state PersonInfoView
     * starts with.
     */
    private void fetchMembershipIfLoggedIn() {
        if (User.isLogin()) {
            fetchMembership(false);
        }
    }

    void showMembershipExpire(Membership membership) {
        try {
            String deadDateStr = formatExpireDate(membership);
            int memberType = AuthorityUtils.getLevelTypeFromUserLevel();
            // The member level from AuthorityUtils is used as an index into the VIP name array to
            // get the label shown in the expiry text.
            String memberStr = getResources().getStringArray(R.array.VIP_array)[memberType];
            String expireDate = String.format(getString(R.string.personal_fragment_member_expire_day),
                    memberStr, deadDateStr);
            personInfoView.tvExpireTime.setText(expireDate);
        } catch (NullPointerException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private String formatExpireDate(Membership membership) throws NullPointerException {
        Assert.assertNotNull(membership);
        Date currentDate = membership.getExpiresAt();
        Logger.t(TAG).i("expire at " + currentDate);
        // The day count becomes milliseconds in long arithmetic, which the 24L literal forces. For
        // example, 30 days gives 30*24*60*60*1000 = 2,592,000,000 ms, which is larger than the int
        // maximum of 2,147,483,647.
        long remainTime = membership.getExpiresIn() * 24L * 60 * 60 * 1000;
        // The displayed date is expiresAt plus expiresIn days. A null expiresAt throws
        // NullPointerException here, and showMembershipExpire catches it.
        long deadTime = currentDate.getTime() + remainTime;
        Date deadDate = new Date(deadTime);
        Logger.t(TAG).i("deadDate at " + deadDate);

        return DateUtils.dateToString(deadDate, DateUtils.TIME_FORMAT_4);
    }

    /**
     * Passing -1 sets the avatar's member state to that value instead of a real level, and the
     * expiry text is emptied.
     */
    final void clearMemberState() {
        personInfoView.avatarView.updateMemberState(-1);
        personInfoView.tvExpireTime.setText("");
    }

    final void updateMemberState() {
        try {
            int memberType = AuthorityUtils.getLevelTypeFromUserLevel();
            personInfoView.avatarView.updateMemberState(memberType);
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any nonzero level counts as a member, so level 0 is treated the same as having no
     * membership.
     */
    final boolean isMember(Membership membership) {
        return membership.getLevel() != 0;
    }

    /**
     * The retry flag is passed both to Membership.fetch and to the callback. The callback uses it
     * to stop after a single retry.
     */
    void fetchMembership(final boolean retry) {
        Membership.fetch(User.current(), new MembershipFetchCallback(this, retry), retry);
    }

    /**
     * When a guest taps the toolbar button, a login-request dialog with an anchor-specific message
     * appears instead of the application screen.
     */
    static class BecomeAnchorClickListener implements View.OnClickListener {
        final PersonalFragment fragment;

        BecomeAnchorClickListener(PersonalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (!User.isLogin()) {
                LoginDialogHelper.showLoginRequestDialog(fragment.getActivity(),
                        fragment.getString(R.string.need_login_reply_anchor));
            } else {
                ApplyLiveAnchorBaseActivity.instance(fragment);
            }
        }
    }

    /**
     * A logged-in user with no avatar URL gets a toast asking them to set one. Otherwise the
     * avatar opens full-screen through PictureDisplayFragment.
     */
    static class AvatarClickListener implements View.OnClickListener {
        final PersonalFragment fragment;

        AvatarClickListener(PersonalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (!User.isLogin()) {
                LoginActivity.instance(fragment, 7, true);
            } else {
                String url = User.current().getImgUrl();
                if(TextUtils.isEmpty(url)) {
                    ToastHelper.sendMsg(fragment.getContext(), "请到个人资料页面设置头像");
                } else {
                    fragment.openPagerWithActivity(PictureDisplayFragment.instance(url), true);
                }
            }
        }
    }

    static class HeaderClickListener implements View.OnClickListener {
        final PersonalFragment fragment;

        HeaderClickListener(PersonalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (!User.isLogin()) {
                fragment.startActivity(new Intent(fragment.getContext(), LoginActivity.class));
            } else {
                fragment.openPagerWithActivity(new PersonalDetailFragment(), true);
            }
        }
    }

    /**
     * Holds the fragment and whether this fetch is already the retry.
     */
    static class MembershipFetchCallback implements Callback {
        final PersonalFragment fragment;
        final boolean retry;

        MembershipFetchCallback(PersonalFragment fragment, boolean retry) {
            this.fragment = fragment;
            this.retry = retry;
        }

        @Override
        public void success(Object object) {
            onMembershipFetched((Membership) object);
        }

        @Override
        public void failure(int code, String error) {
            Logger.t(PersonalFragment.TAG).i("fetch memberships fail error code is " + code
                    + "message is " + error);
            // Only codes 100 and 0 show the network hint and may retry. Any other failure is just
            // logged. A first failure refetches with retry true, and the new callback carries that
            // flag, so a second failure does not fetch again.
            if (code == 100 ||
                    code == 0) {
                ToastHelper.sendMsg(PeachApplication.getInstance().getApplicationContext(),
                        PeachApplication.getInstance().getApplicationContext().getString(
                                R.string.common_network_hint_check_network_simple));
                if (!retry) {
                    fragment.fetchMembership(true);
                }
            }
        }

        public void onMembershipFetched(Membership membership) {
            // The result can arrive after the fragment has been detached. With no context, there
            // are no views to update, so the result is dropped.
            if (fragment.getContext() == null) {
                return;
            }
            Logger.t(PersonalFragment.TAG).i("fetch membership from network success");
            // A null membership or level 0 clears the badge and expiry text. A member gets the
            // badge first, and then the computed expiry text.
            if (membership != null && fragment.isMember(membership)) {
                fragment.updateMemberState();
                fragment.showMembershipExpire(membership);
            } else {
                fragment.clearMemberState();
            }
        }
    }
}
