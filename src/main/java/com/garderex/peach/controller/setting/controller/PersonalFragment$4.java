package com.garderex.peach.controller.setting.controller;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Membership;
import com.orhanobut.logger.Logger;

/**
 * Callback for the membership fetch; retry tells whether this is already the second attempt.
 */
class PersonalFragment$4 implements Callback {
    final PersonalFragment fragment;
    final boolean retry;

    PersonalFragment$4(PersonalFragment fragment, boolean retry) {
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
        // Codes 100 and 0 are treated as network failures: a toast is shown, then one retry runs
        // with retry set, so a second failure stops there. Other codes are only logged. The
        // application context is used so the toast does not depend on the fragment.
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
        // With no context the fragment is detached, so its views are not updated.
        if (fragment.getContext() == null) {
            return;
        }
        Logger.t(PersonalFragment.TAG).i("fetch membership from network success");
        // A null membership or a level 0 membership resets the header to the non-member state.
        if (membership != null && fragment.isMember(membership)) {
            fragment.updateMemberState();
            fragment.showMembershipExpire(membership);
        } else {
            fragment.clearMemberState();
        }
    }
}
