/*
 * Hosts a login pop-out page that a fragment starts for a result. The two instance methods pack
 * the page text and the remaining count into the intent. The album variant also stores the album
 * in PeachApplication and passes only its object id. onCreate picks the page: with an album id it
 * looks the album up and shows PopupVIPLoginFragment, and otherwise it shows PopupLoginFragment.
 */
package com.garderex.peach.controller.sign.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.model.Album;

public class PopOutActivity extends BaseFragmentActivity {
  @Override public int getLayoutId() {
    return R.layout.activity_empty_holder;
  }

  public static void instance(Fragment fragment, String currentPage,int remainPage, int requestCode) {
    Intent intent = new Intent(fragment.getContext(), PopOutActivity.class);
    intent.putExtra("currentPage",currentPage);
    intent.putExtra("remainPage",remainPage);
    // Started from the fragment, so the result is delivered to that fragment's onActivityResult
    // with requestCode.
    fragment.startActivityForResult(intent, requestCode);
  }

  public static void instance(Fragment fragment, Album album, String currentPage,int remainPage,int requestCode) {
    Intent intent = new Intent(fragment.getContext(), PopOutActivity.class);
    PeachApplication.addModel(album);
    intent.putExtra("albumId", album.getObjectId());
    intent.putExtra("currentPage",currentPage);
    intent.putExtra("remainPage",remainPage);
    fragment.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getIntent().getExtras();
    String currentPage = bundle.getString("currentPage");
    int remainPage = bundle.getInt("remainPage");
    String aid = bundle.getString("albumId");
    if (aid != null) {
      Album album = (Album) PeachApplication.getModel(getIntent().getExtras().getString("albumId"));
      // If the stored album is not found, the user is told to reopen and the activity finishes
      // without showing a page.
      if (album == null) {
        ToastHelper.sendMsg(this, getString(R.string.open_err_plz_reopen));
        finish();
      } else {
        bindFragment(PopupVIPLoginFragment.instance(album,currentPage,remainPage), false);
      }
    } else {
      // currentPage becomes the page count argument, which PhotoPopOutFragment requires to be
      // non-empty.
      bindFragment(PopupLoginFragment.instance(currentPage,remainPage), false);
    }
  }
}
