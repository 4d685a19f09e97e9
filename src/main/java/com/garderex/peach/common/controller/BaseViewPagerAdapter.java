/*
 * Pager adapter for four home tabs: album, live, notification and personal. getItem maps a
 * position to its tab. For each tab it reuses the fragment the base adapter has cached for that
 * position and creates a new one only when none is cached. getItemPosition reports every page as
 * changed, so a data set change makes the pager re-create its items.
 */
package com.garderex.peach.common.controller;

import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dallelix.common.view.adapter.BaseFragmentPagerAdapter;
import com.garderex.peach.controller.album.fragment.tab.TabHolderFragment;
import com.garderex.peach.controller.live.fragment.LiveFragment;
import com.garderex.peach.controller.live.fragment.LiveTabHolderFragment;
import com.garderex.peach.controller.notification.fragment.NotificationFragment;
import com.garderex.peach.controller.setting.controller.PersonalFragment;
import com.garderex.peach.model.Version;
import com.orhanobut.logger.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseViewPagerAdapter extends BaseFragmentPagerAdapter {

    private static final String logTag = BaseViewPagerAdapter.class.getSimpleName();

    /**
     * Source-only annotation so lint can check that a HomeTab value is one of the four constants,
     * which also serve as page positions.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TAB_ALBUM, TAB_LIVE, TAB_NOTIFICATION, TAB_ME})
    public @interface HomeTab {}
    /**
     * The constants run 0 to 3, matching the count of 4 returned by getCount.
     */
    public static final int TAB_ALBUM = 0;
    public static final int TAB_LIVE = 1;
    public static final int TAB_NOTIFICATION = 2;
    public static final int TAB_ME = 3;

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The create methods treat a null result as no cached fragment and build a new one.
     */
    public Fragment getRegisteredFragment(int position) {
        return getCachedFragment(position);
    }

    @Override
    public Fragment getItem(int position) {
        Logger.t(logTag).d("click item : " + position);
        BaseFragment tempFragment;
        switch (position) {
            case TAB_ALBUM:
                tempFragment = createAlbumTab();
                break;
            case TAB_LIVE:
                tempFragment = createLiveTab();
                break;
            case TAB_NOTIFICATION:
                tempFragment = createNotificationTab();
                break;
            case TAB_ME:
                tempFragment = createPersonalTab();
                break;
            default:
                // Any position outside 0 to 3 throws; getCount keeps the pager from asking for
                // one.
                throw new IllegalArgumentException("should not be here");
        }

        return tempFragment;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private TabHolderFragment createAlbumTab() {
        TabHolderFragment result = (TabHolderFragment) getRegisteredFragment(TAB_ALBUM);
        if (result == null) {
            result = new TabHolderFragment();
        }
        return result;
    }

    private BaseFragment createLiveTab() {
        BaseFragment result;
        // The live tab type is chosen at call time: the tab holder when Version.liveEnable is
        // true, otherwise a plain LiveFragment, and the cached fragment is cast to that chosen
        // type.
        if (Version.liveEnable()) {
            result = (LiveTabHolderFragment) getRegisteredFragment(TAB_LIVE);
            if (result == null) {
                result = new LiveTabHolderFragment();
            }
        } else {
            result = (LiveFragment) getRegisteredFragment(TAB_LIVE);
            if (result == null) {
                result = new LiveFragment();
            }
        }
        return result;
    }

    private NotificationFragment createNotificationTab() {
        NotificationFragment result = (NotificationFragment) getRegisteredFragment(TAB_NOTIFICATION);
        if (result == null) {
            result = new NotificationFragment();
        }
        return result;
    }

    private PersonalFragment createPersonalTab() {
        PersonalFragment result = (PersonalFragment) getRegisteredFragment(TAB_ME);
        if (result == null) {
            result = new PersonalFragment();
        }
        return result;
    }

    @Override
    public int getCount() {
        // Must equal the number of tab constants, since any position without a case in getItem
        // throws.
        return 4;
    }
}
