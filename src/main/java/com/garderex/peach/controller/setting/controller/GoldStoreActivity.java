/*
 * Gold recharge screen built on BaseStoreActivity: it supplies the base class with a layout, store
 * name, ware type and pay platform, and overrides its update and purchase hooks. updateUserStatus
 * fetches the current user's gold field from the server and writes the balance, updateWareList
 * passes "gold" to the inherited fetchWares, and onUpdateWareList turns the received wares into a
 * GoldListView inside the content layout. beforeBuy records two analytics events before a
 * purchase. The view fields are bound only after super.onCreate returns.
 */
package com.garderex.peach.controller.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.dallelix.common.utils.ManifestUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.controller.sign.view.GoldListView;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Ware;

import java.util.ArrayList;
import java.util.List;

public class GoldStoreActivity extends BaseStoreActivity {

    /**
     * Background drawables handed to GoldListView together with the ware titles and money values;
     * there are four entries, and how they are matched to wares is decided inside GoldListView.
     */
    private static final int[] goldBackgroundIds = {
            R.drawable.bg_gold_100_336_60,
            R.drawable.bg_gold_500_336_60,
            R.drawable.bg_gold_1000_336_60,
            R.drawable.bg_gold_5000_336_60
    };

    @Bind(R.id.tv_current_remain_balance_value)
    TextView currentBalanceValueView;
    @Bind(R.id.ll_rootView)
    LinearLayout rootView;
    @Bind(R.id.ll_content)
    LinearLayout contentLayout;

    /**
     * Starts this screen from any Context; no extras are put on the intent, so everything it shows
     * is loaded after launch.
     */
    public static void instance(Context context) {
        Intent intent = new Intent(context, GoldStoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gold_store;
    }

    @Override
    public boolean usePromoteCode() {
        return false;
    }

    @Override
    public int getWareType() {
        return 0;
    }

    @Override
    public String getStoreName() {
        return getString(R.string.recharge);
    }

    @Override
    public int getPayPlatform() {
        return 2;
    }

    @Override
    public void updateUserStatus() {
        if (!User.isLogin()) {
            // Runs from onCreate before the fields are bound, so the view is looked up here.
            ViewHelper.setTextView((TextView) findViewById(R.id.tv_current_remain_balance_value), "未登录", "");
            return;
        }
        // Refreshes only the gold key of the current user; the callback runs later, so it checks
        // login again instead of relying on the check above, and on failure it shows an error
        // toast for the exception code and leaves the balance text unchanged.
        User.current().fetchInBackground("gold", new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException avException) {
                if (avException == null) {
                    ViewHelper.setTextView(currentBalanceValueView,
                            User.isLogin() ? String.valueOf(User.current().getGold()) : "未登录", "");
                } else {
                    CallbackHelper.showErrorToaster(GoldStoreActivity.this, avException.getCode());
                }
            }
        });
    }

    @Override
    public void updateWareList() {
        fetchWares("gold");
    }

    @Override
    public void onUpdateWareList(List<Ware> wareList) {
        // Builds two parallel lists, so index i of titles and of values both come from the i-th
        // ware; an empty ware list still creates a GoldListView, with empty lists.
        List<String> titles = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Ware ware : wareList) {
            titles.add(ware.getName());
            values.add(ware.getMoney());
        }

        GoldListView goldListView = new GoldListView(this, goldBackgroundIds, titles, values);
        goldListView.setOnClickWareListener(new OnClickWare());
        // The list view is added only while the content layout has fewer than three children; once
        // it holds three, the view built above and its click listener are dropped.
        if (contentLayout.getChildCount() < 3) {
            contentLayout.addView(goldListView);
        }
    }

    @Override
    public boolean beforeBuy(Ware ware, int payPlatformId) {
        // Sends the value ManifestUtils.getMataValue returns for the key "leancloud" as the third
        // argument of both the generic Prepay and the gold-specific PrepayGold event, and returns
        // true for every ware and platform id.
        String channel = ManifestUtils.getMataValue(GoldStoreActivity.this, "leancloud");
        AVAnalytics.onEvent(GoldStoreActivity.this, "Prepay", channel);
        AVAnalytics.onEvent(GoldStoreActivity.this, "PrepayGold", channel);
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding needs the three views to exist, since every lookup is required; here it happens
        // only after super.onCreate has returned.
        ButterKnife.bind(this);
    }
}
