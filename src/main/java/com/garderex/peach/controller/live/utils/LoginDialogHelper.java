/*
 * Builds MaterialDialog prompts that send the user to login, anchor application, the VIP store or
 * one of the live-post creation screens. The two showLoginRequestDialog overloads do the same work
 * for a Fragment or an Activity host, falling back to a default title when none is given. The
 * other dialogs take a BasePage, whose context builds the dialog and which is handed to most of
 * the screens they open.
 */
package com.garderex.peach.controller.live.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.controller.anchor.controller.ApplyLiveAnchorBaseActivity;
import com.garderex.peach.controller.live.fragment.CreateAudioLiveActivity;
import com.garderex.peach.controller.live.fragment.CreateTextImageLiveActivity;
import com.garderex.peach.controller.live.fragment.LoginActivity;
import com.garderex.peach.controller.setting.controller.VIPStoreActivity;
import com.garderex.peach.model.User;

public class LoginDialogHelper {


    /**
     * A null or empty description is replaced by the comment_need_login string. Only the positive
     * button has a handler, which opens LoginActivity from the fragment; the negative button has
     * no action of its own.
     */
    public static void showLoginRequestDialog(final Fragment fragment, String bindDescription) {

        if (TextUtils.isEmpty(bindDescription)){
            bindDescription = fragment.getString(R.string.comment_need_login);
        }

        new MaterialDialog.Builder(fragment.getContext())
                .title(bindDescription)
                .positiveText(R.string.login)
                .negativeText(R.string.vip_login_fragment_glance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LoginActivity.instance(fragment, 7, true);
                    }
                })
                .show();
    }


    /**
     * Same as the Fragment overload, with the activity serving as both the dialog context and the
     * LoginActivity launcher.
     */
    public static void showLoginRequestDialog(final Activity activity, String bindDescription) {

        if (TextUtils.isEmpty(bindDescription)){
            bindDescription = activity.getString(R.string.comment_need_login);
        }

        new MaterialDialog.Builder(activity)
                .title(bindDescription)
                .positiveText(R.string.login)
                .negativeText(R.string.vip_login_fragment_glance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LoginActivity.instance(activity,7,true);
                    }
                })
                .show();
    }


    /**
     * Single-button variant with fixed content; its negative button opens the anchor application
     * screen for the page.
     */
    public static void popOutNewAnchorRequestDialog2(final BasePage page, final int requestCode){
        new MaterialDialog.Builder(page.getContext())
                .content("发布直播动态\n需要认证主播")
                .negativeText("认证主播")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ApplyLiveAnchorBaseActivity.instance(page);
                    }
                }).show();
    }



    /**
     * Offers two ways on: the negative button opens anchor application, and the positive one leads
     * to the VIP store.
     */
    public static void popOutNewAnchorRequestDialog(final BasePage page, final int requestCode, String content){
        new MaterialDialog.Builder(page.getContext())
                .content(content)
                .negativeText("认证主播")
                .positiveText("成为会员")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ApplyLiveAnchorBaseActivity.instance(page);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With no signed-in user, the store is skipped and LoginActivity opens
                        // instead.
                        if (User.current() == null){
                            LoginActivity.instance(page, 7,true);
                        }else {
                            VIPStoreActivity.instance(page.getContext());
                        }
                    }
                })
                .show();



    }







    /**
     * Shows a plain three-item list with no buttons, and a tap on an item picks the creation
     * screen.
     */
    public static void popOutCreateFeedDialog(final BasePage page) {

        new MaterialDialog.Builder(page.getContext())
                .items("相机", "相册", "录音")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // which is the zero-based position of the tapped item. The first two items
                        // open CreateTextImageLiveActivity with that index, and the third opens
                        // CreateAudioLiveActivity.
                        if (which == 0 || which == 1) {
                            CreateTextImageLiveActivity.instance(page, which);
                        } else {
                            CreateAudioLiveActivity.instance(page);
                        }
                    }
                }).show();
    }

}
