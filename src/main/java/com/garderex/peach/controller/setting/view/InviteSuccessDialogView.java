/*
 * Controls an invite-success overlay by switching its root view between VISIBLE and GONE. Tapping
 * the close icon or the root outside the buttons hides it. The become-VIP button opens
 * VIPStoreActivity with the overlay's context and then hides it.
 */
package com.garderex.peach.controller.setting.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garderex.peach.R;
import com.garderex.peach.common.view.BaseButterKnifeView;
import com.garderex.peach.controller.setting.controller.VIPStoreActivity;

public class InviteSuccessDialogView extends BaseButterKnifeView {
    public InviteSuccessDialogView(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // Clicks on the root itself close the overlay. Taps on the two buttons are taken by their
        // own listeners and go to onClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);
            }
        });
    }

    public void show(boolean show) {
        if (show) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_become_vip, R.id.iv_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_become_vip:
                VIPStoreActivity.instance(itemView.getContext());
                show(false);
                break;
            case R.id.iv_close:
                show(false);
                break;
            default:
                break;
        }
    }
}
