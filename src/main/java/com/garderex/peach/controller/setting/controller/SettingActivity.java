/*
 * Hosts the settings page: on creation the activity places a new SettingFragment in the empty
 * holder layout, and instance starts it from a given context.
 */
package com.garderex.peach.controller.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garderex.peach.R;
import com.garderex.peach.controller.BaseFragmentActivity;

public class SettingActivity extends BaseFragmentActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_empty_holder;
    }

    /**
     * The intent carries no extras, so the page reads no arguments from it.
     */
    public static void instance(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindFragment(new SettingFragment(), false);
    }
}
