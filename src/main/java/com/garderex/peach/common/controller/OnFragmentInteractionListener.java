/*
 * Callbacks a host provides so fragments can replace, open or close pages.
 */
package com.garderex.peach.common.controller;

import android.support.v4.app.Fragment;

public interface OnFragmentInteractionListener {
    void replacePage(BaseFragment fragment);

    void openPage(Fragment fragment, Fragment lastFragment, int animationType, boolean hideLast);

    void closePage(BaseFragment fragment);
}
