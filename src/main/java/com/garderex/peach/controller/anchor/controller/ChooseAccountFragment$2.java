package com.garderex.peach.controller.anchor.controller;

import android.view.View;

/**
 * Row click handler. Every account row opens the same withdrawal page, and which account was
 * tapped is not passed.
 */
class ChooseAccountFragment$2 implements View.OnClickListener {
    final ChooseAccountFragment fragment;

    ChooseAccountFragment$2(ChooseAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPagerWithActivity(GetCashFragment.instance(), true);
    }
}
