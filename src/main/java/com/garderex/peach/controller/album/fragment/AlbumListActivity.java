/*
 * Hosts one album list fragment, chosen by the "type" extra that instance puts into the launch
 * intent. TYPE_COLLECTION shows the user's collected albums, and any other value shows the general
 * album list.
 */
package com.garderex.peach.controller.album.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garderex.peach.R;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.setting.controller.MyAlbumListFragment;

public class AlbumListActivity extends BaseFragmentActivity {

    public static void instance(Context activity, int type) {
        Intent intent = new Intent(activity, AlbumListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static final int TYPE_COLLECTION = 0;
    public static final int TYPE_NORMAL = 1;

    private int albumType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty_holder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to TYPE_NORMAL, so a plain launch shows the general list.
        albumType = getIntent().getIntExtra("type", TYPE_NORMAL);
        if (albumType == TYPE_COLLECTION) {
            bindFragment(MyAlbumListFragment.instance(), false);
        } else {
            bindFragment(AlbumListFragment.instance(), false);
        }
    }
}
