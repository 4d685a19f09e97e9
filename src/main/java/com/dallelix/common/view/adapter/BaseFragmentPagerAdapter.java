/*
 * Keeps a position-to-fragment map that instantiateItem fills and destroyItem reads to choose
 * between detaching a page and removing it. clearCachedFragments empties the map, so every page
 * the pager next lets go is removed instead of detached, and the pager's next instantiateItem for
 * that position finds no fragment and calls getItem.
 */
package com.dallelix.common.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A pager adapter that remembers the fragment of each position, and can drop them so that
 * getItem makes new ones.
 * <p>
 * A dropped fragment is removed when the pager lets it go, in the pager's own pass, so that the
 * pager then asks getItem for a new one.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Holds the fragment last instantiated at each position; an entry is overwritten whenever that
     * position is instantiated again.
     */
    private final SparseArray<Fragment> cachedFragments = new SparseArray<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        cachedFragments.put(position, fragment);
        return fragment;
    }

    /**
     * A page that is still cached is detached, to be attached again; a dropped one is removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Identity check: after clearCachedFragments the lookup gives null, so every live page
        // takes the remove branch.
        if (object == cachedFragments.get(position)) {
            super.destroyItem(container, position, object);
        } else {
            // Committed at once so the fragment is gone from the manager before the pager
            // instantiates this position again; a remove still pending would let the lookup by tag
            // find the old fragment and reattach it.
            fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }
    }

    public Fragment getCachedFragment(int position) {
        return cachedFragments.get(position);
    }

    public void clearCachedFragments() {
        cachedFragments.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds the pages' views anew (the pager detaches and attaches each page), so the page shows
     * what it reads now. The page keeps its fragment: it may be hidden under a page that the
     * activity opened over it, whose back-stack entry shows it again.
     */
    public void reLoadPage(ViewPager viewPager, int position) {
        notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }
}
