/*
 * Runs the VIP membership store screen: it shows the user's current level with its background and
 * expiry date, and lists the VIP wares with prices and discounts. A status refresh runs
 * fetchMembership, then refreshUser re-fetches the current user, then updateMembership fills in
 * the header on the UI thread and posts a VIP status event. The ware list arrives in
 * onUpdateWareList, which builds a VIPListView and flags any discount. beforeBuy refuses purchases
 * at or below the user's level and records analytics for the rest. The three resource arrays are
 * indexed by level type, 0 to 2.
 */
package com.garderex.peach.controller.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.utils.ManifestUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.utils.AuthorityUtils;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.controller.sign.view.VIPListView;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Membership;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Ware;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VIPStoreActivity extends BaseStoreActivity {
    static final String TAG = VIPStoreFragment.class.getSimpleName();

    /**
     * Header backgrounds indexed by level type. updateMembership indexes VIP_array with the same
     * number, so both must keep the same level order.
     */
    private static final int[] backgroundResIds = {
            R.drawable.bg_common_vip_336_123,
            R.drawable.bg_senior_vip_336_123,
            R.drawable.bg_diamond_vip_336_123
    };

    /**
     * Smaller per-level backgrounds, passed to VIPListView together with wareNameResIds. Both
     * arrays hold three entries in the same level order.
     */
    private static final int[] smallBackgroundResIds = {
            R.drawable.bg_common_vip_336_54,
            R.drawable.bg_senior_vip_336_54,
            R.drawable.bg_diamond_vip_336_54
    };

    private static final int[] wareNameResIds = {
            R.string.fragment_become_vip_ware_1,
            R.string.fragment_become_vip_ware_2,
            R.string.fragment_become_vip_ware_3
    };

    public static void instance(Context context) {
        context.startActivity(new Intent(context, VIPStoreActivity.class));
    }

    @Bind(R.id.header_for_avatar) LinearLayout VIPBackgroundView;
    @Bind(R.id.tv_current_level) TextView currentLevelView;
    @Bind(R.id.tv_expire_time) TextView expireTimeView;
    @Bind(R.id.tv_normal_member_holder) TextView normalMemberHolderView;
    @Bind(R.id.ll_content) LinearLayout contentLayout;
    @Bind(R.id.iv_discount) ImageView discountView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_become_vip;
    }

    @Override
    public boolean usePromoteCode() {
        return true;
    }

    @Override
    public int getWareType() {
        return 1;
    }

    @Override
    public String getStoreName() {
        return getString(R.string.title_fragment_become_vip);
    }

    @Override
    public int getPayPlatform() {
        return 2;
    }

    @Override
    public void updateUserStatus() {
        fetchMembership();
    }

    @Override
    public void updateWareList() {
        fetchWares("vip");
    }

    /**
     * Copies each ware's name, discount and price into three lists, kept parallel by position. The
     * discount badge shows if any discount is above zero: discounts 0, 0.8 and 0 show it, while
     * all zeros or an empty list hide it.
     */
    @Override
    public void onUpdateWareList(List<Ware> wareList) {
        boolean hasDiscount = false;
        List<String> nameList = new ArrayList<>();
        List<Float> disCountList = new ArrayList<>();
        List<Float> moneyList = new ArrayList<>();
        for (Ware ware : wareList) {
            nameList.add(ware.getName());
            disCountList.add(ware.getDisCounted());
            moneyList.add(ware.getMoney());
            if (ware.getDisCounted() > 0) {
                hasDiscount = true;
            }
        }

        // Each call appends another list view to contentLayout. It does not replace one added
        // earlier.
        VIPListView listView = new VIPListView(this, smallBackgroundResIds,
                wareNameResIds, nameList, disCountList, moneyList);
        listView.setOnClickWareListener(new OnClickWare());
        contentLayout.addView(listView);

        if (hasDiscount) {
            discountView.setVisibility(View.VISIBLE);
        } else {
            discountView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false to stop the purchase when the user's level type is already at or above the
     * requested type. For a user at level 1, type 1 is refused with a toast and type 2 goes ahead.
     */
    @Override
    public boolean beforeBuy(Ware ware, int type) {
        try {
            if (AuthorityUtils.getLevelTypeFromUserLevel() >= type) {
                ToastHelper.sendMsg(this, "你已经是高级别会员了");
                return false;
            }
        } catch (NullPointerException e) {
            // A NullPointerException from the level lookup is only printed, so the purchase
            // continues as if no level blocked it.
            e.printStackTrace();
        }

        // The channel is read from the manifest meta-data key leancloud and tags both prepay
        // events.
        String channel = ManifestUtils.getMataValue(this, "leancloud");

        AVAnalytics.onEvent(this, "Prepay", channel);
        AVAnalytics.onEvent(this, "PrepayVIP", channel);
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields from the activity's views. Every method that touches those fields
        // depends on this having run.
        ButterKnife.bind(this);
    }

    /**
     * Fills in the header from the level type: the name from VIP_array and the background at the
     * same index, with the normal-member hint hidden. If the lookup throws
     * IllegalArgumentException or NullPointerException, the hint is shown and the level text is
     * cleared. currentIndex then stays 0, so a non-null membership still shows its expiry.
     */
    private void updateMembership(Membership membership) throws NullPointerException {
        int currentIndex = 0;
        try {
            currentIndex = AuthorityUtils.getLevelTypeFromUserLevel();
            normalMemberHolderView.setVisibility(View.GONE);
            setCurrentLevelText(getResources().getStringArray(R.array.VIP_array)[currentIndex]);
            setVipBackground(backgroundResIds[currentIndex]);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            normalMemberHolderView.setVisibility(View.VISIBLE);
            setCurrentLevelText("");
        }

        // A missing membership or a level type of -1 leaves the expiry line blank.
        if (membership == null || currentIndex == -1) {
            expireTimeView.setText("");
        } else {
            showExpireTime(membership);
        }
    }

    private void setVipBackground(int resId) throws NullPointerException {
        VIPBackgroundView.setBackgroundResource(resId);
    }

    /**
     * Shows the loading view. Failure hides it here; on success refreshUser hides it.
     */
    private void fetchMembership() {
        changeLoadingView(true);
        Membership.fetch(User.current(), new Callback() {
            @Override
            public void success(Object object) {
                Membership membership = (Membership) object;
                handleMembership(membership);
            }

            @Override
            public void failure(int errorCode, String message) {
                Logger.t(TAG).i("fetch memberships fail error code is " + errorCode + "message is " + message);
                changeLoadingView(false);
                // Codes 100 and 0 get the network-check toast and the helper's error toaster. Any
                // other code opens the update-user dialog.
                if (errorCode == 100 || errorCode == 0) {
                    ToastHelper.sendMsg(PeachApplication.getInstance().getApplicationContext(), PeachApplication.getInstance().getApplicationContext().getString(R.string.common_network_hint_check_network_simple));
                    CallbackHelper.showErrorToaster(VIPStoreActivity.this, errorCode);
                } else {
                    showUpdateUserDialog();
                }
            }

            public void handleMembership(final Membership membership){
                Logger.t(TAG).i("fetch membership from network success");
                refreshUser(membership);
            }
        }, true);
    }

    /**
     * Runs updateMembership only after the current user has been fetched again. The loading view
     * is hidden first whatever the outcome. runOnUiThread puts the view updates on the main
     * thread, whichever thread delivers the callback. The status event is sent only if
     * updateMembership finishes without a NullPointerException.
     */
    final void refreshUser(final Membership membership) {
        User.current().fetchInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                changeLoadingView(false);
                if (e == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                updateMembership(membership);
                                EventHelper.sendVIPStatusChangeEvent(1);
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                                changeLoadingView(false);
                            }
                        }
                    });
                } else {
                    e.printStackTrace();
                    showUpdateUserDialog();
                }
            }
        });
    }

    private void showExpireTime(Membership membership) {
        StringBuilder builder = new StringBuilder("有限期至").append(formatExpireDate(membership));
        expireTimeView.setText(builder);
    }

    /**
     * The deadline is the expiresAt date plus expiresIn days. Casting to long before multiplying
     * keeps the product in range: 30 days is 30 * 86,400,000 = 2,592,000,000 ms, which is above
     * the int maximum of 2,147,483,647.
     */
    private String formatExpireDate(Membership membership) {
        Date expireDate = membership.getExpiresAt();
        Logger.t(TAG).i("expire at " + expireDate);
        long expireInMillis = (long)(membership.getExpiresIn()) * 24 * 3600 * 1000;
        long deadAt = expireDate.getTime() + expireInMillis;
        Date deadDate = new Date(deadAt);
        Logger.t(TAG).i("deadDate at " + deadDate);
        return DateUtils.dateToString(deadDate, DateUtils.TIME_FORMAT_4);
    }

    private void setCurrentLevelText(String text) {
        currentLevelView.setText(text);
    }
}
