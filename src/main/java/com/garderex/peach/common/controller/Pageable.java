package com.garderex.peach.common.controller;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;

/**
 * Page navigation through the hosting activity; the overloads differ in back-stack use and in the
 * target container.
 */
public interface Pageable {
    void replacePagerWithActivity(BaseFragment fragment);

    void openPagerWithActivity(Fragment fragment, boolean addToBackStack, @IdRes
    int layoutResID);

    void openPagerWithActivity(Fragment fragment, boolean addToBackStack);

    void openPageWithActivity(Fragment fragment);

    void closePage();

}
