/*
 * Shows the profile header: a nickname line, an expiry line, and an AvatarView built from the
 * rl_avatar child of the same root view. update refreshes both the avatar and the text for a new
 * user.
 */
package com.garderex.peach.controller.setting.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.BaseButterKnifeView;
import com.garderex.peach.model.User;

public class PersonInfoView extends BaseButterKnifeView {
    public final AvatarView avatarView;
    @Bind(R.id.tv_nickname) TextView tvNickname;
    @Bind(R.id.tv_expire_time) public TextView tvExpireTime;

    public PersonInfoView(View view, User user, final View.OnClickListener listener) {
        super(view);
        ButterKnife.bind(this, view);
        showUserInfo(user);
        this.avatarView = new AvatarView(
                ButterKnife.findById(view, R.id.rl_avatar),
                user,
                listener
        );
    }

    public void update(User user) {
        avatarView.setAvatarView(user);
        showUserInfo(user);
    }

    /**
     * Logged-in users get their nickname, with a literal two-quote string treated as empty and
     * unknown_name passed as the fallback. The expiry line is left as it is. Logged-out users get
     * the login prompt in both lines, whatever user is passed.
     */
    private void showUserInfo(User user) {
        if (User.isLogin()) {
            String nickname = user.getNickname();
            ViewHelper.setTextView(tvNickname, "\"\"".equals(nickname) ? "" : nickname, getContext().getString(R.string.unknown_name));
        } else {
            tvNickname.setText("点击头像登录");
            tvExpireTime.setText("开启更多精彩功能");
        }
    }
}
