/*
 * Supplies the four album tab fragments to a view pager. getItem maps positions 0 to 3 to the
 * latest, hottest, image and video tabs. It reuses a fragment the base class has cached for that
 * position and creates a new one otherwise; any other position throws. getCount is fixed at 4 to
 * match these constants.
 */
package com.garderex.peach.controller.album.fragment.tab;

import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dallelix.common.view.adapter.BaseFragmentPagerAdapter;
import com.orhanobut.logger.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TabViewPagerAdapter extends BaseFragmentPagerAdapter {

    private final static String TAG = TabViewPagerAdapter.class.getSimpleName();

    /**
     * Source-only annotation marking int parameters that should take a TAB_ constant; nothing is
     * checked at runtime.
     */
    @IntDef({TAB_LATEST, TAB_HOTTEST, TAB_PHOTO, TAB_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlbumTabType {
    }

    public static final int TAB_LATEST = 0;
    public static final int TAB_HOTTEST = 1;
    public static final int TAB_PHOTO = 2;
    public static final int TAB_VIDEO = 3;

    public TabViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Returns the base class's cached fragment for the position, or null when none is held.
     */
    public Fragment getRegisteredFragment(@AlbumTabType int position) {
        return getCachedFragment(position);
    }

    @Override
    public Fragment getItem(@AlbumTabType int position) {
        // Logs every request under the class's simple name as the tag.
        Logger.t(TAG).d("click item : " + position);
        AlbumGridFragment fragment = null;
        switch (position) {
            case TAB_LATEST:
                fragment = getLatestFragment();
                break;
            case TAB_HOTTEST:
                fragment = getHottestFragment();
                break;
            case TAB_PHOTO:
                fragment = getPhotoFragment();
                break;
            case TAB_VIDEO:
                fragment = getVideoFragment();
                break;
            default:
                throw new IllegalArgumentException("should not be here");
        }
        return fragment;
    }


    private AlbumGridFragment getLatestFragment() {
        // The cast assumes anything cached at this position is an AlbumGridFragment. For example,
        // position 0 with nothing cached yields a new LatestTabFragment.
        AlbumGridFragment fragment = (AlbumGridFragment) getRegisteredFragment(TAB_LATEST);
        if (fragment == null) {
            fragment = new LatestTabFragment();
        }
        return fragment;
    }

    private AlbumGridFragment getHottestFragment() {
        AlbumGridFragment fragment = (AlbumGridFragment) getRegisteredFragment(TAB_HOTTEST);
        if (fragment == null) {
            fragment = new HottestTabFragment();
        }
        return fragment;
    }

    private AlbumGridFragment getPhotoFragment() {
        AlbumGridFragment fragment = (AlbumGridFragment) getRegisteredFragment(TAB_PHOTO);
        if (fragment == null) {
            fragment = new PhotoTabFragment();
        }
        return fragment;
    }

    private AlbumGridFragment getVideoFragment() {
        AlbumGridFragment fragment = (AlbumGridFragment) getRegisteredFragment(TAB_VIDEO);
        if (fragment == null) {
            fragment = new VideoTabFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Adding a tab needs a new constant, a getItem case, a higher count here and a matching
        // tab in TabHolderFragment.
        return 4;
    }

}
