package com.garderex.peach.common.controller;

import android.support.v4.app.Fragment;

/**
 * Lets a fragment ask its host to replace, open or close pages.
 */
public interface OnFragmentInteractionListener {
    void replacePage(BaseFragment fragment);

    void openPage(Fragment from, Fragment to, int layoutResID, boolean addToBackStack);

    void closePage(BaseFragment fragment);
}
