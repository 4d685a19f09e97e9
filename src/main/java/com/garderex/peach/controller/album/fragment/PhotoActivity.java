/*
 * A holder activity for one album's photos: the static instance() is the way in, and onCreate()
 * fills the empty holder layout with a PhotoFragment made from the album id read back under
 * KEY_ALBUM_ID.
 */
package com.garderex.peach.controller.album.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.model.Album;

/**
 * Holds the photo viewer of one image album.
 */
public class PhotoActivity extends BaseFragmentActivity {

    /**
     * The same key is written by instance() and read in onCreate().
     */
    private static final String KEY_ALBUM_ID = "albumId";

    /**
     * The album is put in PeachApplication's model store and only its object id goes into the
     * intent; the photo page looks it up again under the same id.
     */
    public static void instance(Context context, Album album) {
        Intent intent = new Intent(context, PhotoActivity.class);
        // The album is stored before startActivity, so the entry already exists when the fragment
        // is created and looks it up.
        PeachApplication.addModel(album);
        intent.putExtra(KEY_ALBUM_ID, album.getObjectId());
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty_holder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindFragment(PhotoFragment.instance(getIntent().getStringExtra(KEY_ALBUM_ID)), false);
    }
}
