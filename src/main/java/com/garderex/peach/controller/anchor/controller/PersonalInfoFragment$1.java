package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garderex.peach.R;

/**
 * Gender choice callback. The label shown is picked from R.array.gender by index.
 */
class PersonalInfoFragment$1 implements MaterialDialog.ListCallbackSingleChoice {

  final   PersonalInfoFragment fragment;
  PersonalInfoFragment$1( PersonalInfoFragment fragment){
  this.fragment=fragment;

  }

  @Override public boolean onSelection( MaterialDialog dialog,  View itemView, int which,  CharSequence text) {
    fragment.tvGender.setText(fragment.getResources().getStringArray(R.array.gender)[which]);
    // The cast assumes the item text is a String. This value, not the label, is what next()
    // stores.
    fragment.gender = (String) text;
    return false;
  }
}
