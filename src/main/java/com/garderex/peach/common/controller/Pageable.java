package com.garderex.peach.common.controller;

import android.support.v4.app.Fragment;

/**
 * Page navigation through the hosting activity; the overloads differ in hiding the last page and
 * in the animation.
 */
public interface Pageable {
    void replacePagerWithActivity(BaseFragment fragment);

    void openPagerWithActivity(Fragment fragment, boolean hideLast, int animation);

    void openPagerWithActivity(Fragment fragment, boolean hideLast);

    void openPageWithActivity(Fragment fragment);

    void closePage();

}
