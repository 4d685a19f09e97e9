/*
 * Shows either the login or the register fragment in an empty holder layout, chosen by the boolean
 * "isLogin" extra. The two static starters set that extra and call startActivityForResult, one
 * from a fragment and one from an activity. The caller's onActivityResult therefore receives the
 * given request code.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.garderex.peach.R;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.sign.fragment.LoginFragment;
import com.garderex.peach.controller.sign.fragment.RegisterFragment;

public class LoginActivity extends BaseFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty_holder;
    }

    /**
     * Starting from the fragment, not its activity, sends the result to this fragment's own
     * onActivityResult.
     */
    public static void instance(Fragment fragment, int requestCode, boolean isLogin) {
        Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
        intent.putExtra("isLogin", isLogin);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void instance(Activity activity, int requestCode, boolean isLogin) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isLogin", isLogin);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to true, so an intent without "isLogin" opens the login
        // fragment.
        boolean isLogin = getIntent().getBooleanExtra("isLogin", true);
        if (isLogin) {
            bindFragment(new LoginFragment(), false);
        } else {
            bindFragment(new RegisterFragment(), false);
        }
    }
}
