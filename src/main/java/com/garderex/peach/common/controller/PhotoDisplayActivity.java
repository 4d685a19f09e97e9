/*
 * Full-screen activity that shows one picture. instance starts it with the image url as an extra,
 * and onCreate hosts a PictureDisplayFragment built from that url.
 */
package com.garderex.peach.common.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garderex.peach.R;
import com.garderex.peach.common.view.PictureDisplayFragment;
import com.garderex.peach.controller.BaseFragmentActivity;

import junit.framework.Assert;

public class PhotoDisplayActivity extends BaseFragmentActivity {

    @Override public int getLayoutId() {
        return R.layout.activity_empty_holder;
    }

    public static void instance(Context context, String url) {
        Intent target = new Intent(context, PhotoDisplayActivity.class);
        target.putExtra("url", url);
        context.startActivity(target);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras is null when the activity is started without extras, so launch it through
        // instance. A missing url fails the junit assertion.
        String url = getIntent().getExtras().getString("url");

        Assert.assertNotNull(url);

        bindFragment(PictureDisplayFragment.instance(url), false);
    }
}
