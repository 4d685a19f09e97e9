/*
 * Static checks on an activity's top-level FragmentManager: how deep the back stack is, and which
 * added, visible fragment is on top. The second check also decides whether the home page is
 * showing.
 */
package com.garderex.peach.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garderex.peach.controller.HomeFragment;

import java.util.List;

/**
 * Questions about an activity's own fragment pages (not the child fragments of those pages).
 */
public class FragmentHelper {

    /**
     * True when no page has been added to the back stack.
     */
    public static boolean isFragmentStackEmpty(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryCount() == 0;
    }

    /**
     * True only while the home page is the top page, not when another page has been opened over it.
     */
    public static boolean isHomeFragmentInstanceExist(FragmentManager fragmentManager) {
        // instanceof is false for null, so when no page is visible the answer is false.
        return getCurrentFragment(fragmentManager) instanceof HomeFragment;
    }

    /**
     * The page the user sees: the most recently added fragment that has a view and is not hidden.
     * Headless fragments (such as Glide's) are skipped. Null when there is none.
     */
    public static Fragment getCurrentFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walks from the end because getFragments lists fragments in the order they were added;
        // entries can be null after removal, hence the null check.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }
}
