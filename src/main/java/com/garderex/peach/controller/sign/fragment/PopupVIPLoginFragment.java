/*
 * Shows a popup that offers a logged-in user three ways past a locked album: open the VIP store,
 * dismiss the popup and browse, or unlock the album with coins. The album comes in through the
 * arguments bundle built by instance and is read back in onCreate, so a purchase relies on that
 * factory having been used. Buying compares the current gold balance with the fixed price, then
 * asks for confirmation. It adds the buyer to the album and deducts the coins only after that
 * succeeds, then posts a PhotoFragmentEvent and finishes the host activity. The price label shown
 * in the layout uses the same getAlbumPrice value.
 */
package com.garderex.peach.controller.sign.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.event.PhotoFragmentEvent;
import com.garderex.peach.common.manager.ApplicationBehavior;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.controller.album.view.TaskNotifyDialog;
import com.garderex.peach.controller.setting.controller.VIPStoreActivity;
import com.garderex.peach.model.Album;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import junit.framework.Assert;

/**
 * 登陆VIP弹出框Fragment
 */

public class PopupVIPLoginFragment extends PhotoPopOutFragment {
    /**
     * Used as the Logger tag for the balance trace in gotoGoldStore.
     */
    private static final String tag = PopupVIPLoginFragment.class.getSimpleName();
    /**
     * Assigned only from the "album" argument in onCreate, and must be set before a purchase is
     * confirmed.
     */
    Album album;

    /**
     * The framework recreates fragments through this no-argument constructor; callers should go
     * through instance so the arguments exist.
     */
    public PopupVIPLoginFragment() {}

    @OnClick(R.id.tv_become_vip)
    void becomeVIP() {
        closePage();
        // The jump count is recorded only when a photo is present, and saved without blocking the
        // click.
        if (photo != null) {
            photo.increment("jumpToVIPCount");
            photo.saveInBackground();
        }
        VIPStoreActivity.instance(getContext());
        PeachApplication.userStateValidate.set(false);
    }

    @OnClick(R.id.tv_glance)
    void glance() {
        closePage();
        // The task dialog appears only on the first entry into the app; the cast requires the host
        // context to be an AppCompatActivity.
        if (ApplicationBehavior.firstTimeEnterApp()) {
            TaskNotifyDialog.showDialog((AppCompatActivity) getContext());
        }
    }

    @OnClick(R.id.ll_gold_store)
    void gotoGoldStore() {
        int goldNum = User.current().getGold();
        Logger.t(tag).d("current gold is : " + goldNum + "\nalbum price is : " + getAlbumPrice());
        // The comparison is strict: with the price of 6, a balance of 6 reaches the confirmation
        // dialog and a balance of 5 gets the insufficient-coins notice.
        if (getAlbumPrice() > goldNum) {
            // 余额不够时提示用户
            showInsufficientGoldDialog();
        } else {
            // 余额够时确认是否购买
            showPageCount();
        }
    }

    // 询问是否使用露币解锁专辑
    private void showPageCount() {
        // Only the positive button has a callback, so the negative button just dismisses the
        // dialog.
        new MaterialDialog.Builder(getContext())
                .title(String.format("要使用%1$d个露币解锁专辑吗？", getAlbumPrice()))
                .positiveText(R.string.common_confirm)
                .negativeText(R.string.vip_login_fragment_glance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Coins are deducted only inside addBuyer's success callback, so if
                        // addBuyer fails the balance is left unchanged.
                        album.addBuyer(new Callback<Album>() {
                            @Override
                            public void success(Album album) {
                                // For a price of 6 this passes -6, lowering the balance by 6.
                                int price = -getAlbumPrice(); // 消耗金币数量为价格的负数
                                User.current().incrementGold(price, new Callback<User>() {
                                    @Override
                                    public void success(User user) {
                                        // The callback runs asynchronously, so the fragment may
                                        // already be detached; the null check skips the toast and
                                        // finish in that case.
                                        if (getContext() != null) {
                                            ToastHelper.sendMsg(getContext(), "购买专辑成功");
                                            EventBus.getDefault().post(new PhotoFragmentEvent(1));
                                            getActivity().finish();
                                        }
                                    }
                                    @Override
                                    public void failure(int code, String msg) {
                                        ToastHelper.sendMsg(getContext(), "购买专辑失败");
                                        CallbackHelper.showErrorToaster(getContext(), code);
                                    }
                                });
                            }
                            @Override
                            public void failure(int code, String msg) {
                                CallbackHelper.showErrorToaster(getContext(), code);
                            }
                        });
                    }
                })
                .show();
    }

    private void showInsufficientGoldDialog() {
        new MaterialDialog.Builder(getContext())
                .title(" 您的露币不足")
                .content("可通过做任务赚取露币")
                .negativeText(R.string.common_confirm)
                .show();
    }

    /**
     * A fixed price of 6 coins for every album, used for the balance check, the dialog title, the
     * deduction and the price label.
     */
    public int getAlbumPrice() {
        return 6;
    }



    public static PopupVIPLoginFragment instance(Album album, String pageCount, int remainPageCount) {
        PopupVIPLoginFragment mVipLoginFragment = new PopupVIPLoginFragment();
        Bundle bundle = new Bundle();
        // The key "album" must match the one read in onCreate.
        bundle.putParcelable("album", album);
        bundle.putString("page_count", pageCount);
        bundle.putInt("remain_page_count", remainPageCount);
        mVipLoginFragment.setArguments(bundle);
        return mVipLoginFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = getArguments().getParcelable("album");
    }

    /**
     * 显示专辑价格
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws AssertionFailedError if no user is logged in, before the price label is filled.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 用户已经登陆
        Assert.assertTrue(User.isLogin());
        ((TextView) ButterKnife.findById(view, R.id.tv_album_price)).setText(String.format("%1$d 露币", getAlbumPrice()));
        return view;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain tv_album_price and the three ids that the view binder requires.
        return R.layout.fragment_vip_login;
    }
}
