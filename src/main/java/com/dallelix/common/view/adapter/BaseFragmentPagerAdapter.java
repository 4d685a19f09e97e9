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
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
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

    public Fragment getCachedFragment(int position) {
        return cachedFragments.get(position);
    }

    public void clearCachedFragments() {
        for (int i = 0; i < cachedFragments.size(); i++) {
            removeFragment(cachedFragments.valueAt(i));
        }
        cachedFragments.clear();
        notifyDataSetChanged();
    }

    public void reLoadPage(ViewPager viewPager, int position) {
        removeFragment(cachedFragments.get(position));
        cachedFragments.remove(position);
        notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }

    private void removeFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }
}
