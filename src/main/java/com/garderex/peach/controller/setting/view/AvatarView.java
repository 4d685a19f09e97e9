/*
 * Wraps the avatar area: a circular user image that passes clicks to a supplied listener, and a
 * member badge chosen by level. The views are bound in the first constructor. The other
 * constructor and bind both load the image and attach the listener, and updateMemberState shows or
 * hides the badge.
 */
package com.garderex.peach.controller.setting.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.BaseButterKnifeView;
import com.garderex.peach.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarView extends BaseButterKnifeView {
    /**
     * Badge drawables indexed by member state 0 to 2.
     */
    private static final int[] memberIconResIds = {
            R.drawable.ic_command_vip_50_50,
            R.drawable.ic_senior_vip_50_50,
            R.drawable.ic_diamond_vip_50_50
    };

    @Bind(R.id.iv_avatar) CircleImageView ivAvatar;
    @Bind(R.id.iv_member_icon) ImageView ivMemberIcon;

    public AvatarView(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public AvatarView(final View view, User user, final View.OnClickListener listener) {
        this(view);
        ivAvatar.setOnClickListener(listener);
        ViewHelper.setNoPlaceHolderImageView(getContext(), ivAvatar, getAvatarUrl(user));
    }

    public void bind(User user, final View.OnClickListener listener) {
        setAvatarView(user);
        ivAvatar.setOnClickListener(listener);
    }

    /**
     * State -1 hides the badge. Any other value is used directly as an index into
     * memberIconResIds, so it must be 0, 1 or 2.
     */
    public void updateMemberState(int state) {
        if (state == -1) {
            ivMemberIcon.setVisibility(View.GONE);
        } else {
            ivMemberIcon.setVisibility(View.VISIBLE);
            ViewHelper.setImageView(getContext(), ivMemberIcon, memberIconResIds[state]);
        }
    }

    public void setAvatarView(User user) {
        ViewHelper.setNoPlaceHolderImageView(getContext(), ivAvatar, getAvatarUrl(user));
    }

    /**
     * A null user gives an empty URL string rather than a NullPointerException.
     */
    private String getAvatarUrl(User user) {
        return user == null ? "" : user.getImgUrl();
    }
}
