/*
 * Album screen that holds four tabs (latest, hottest, image, video) backed by a
 * TabViewPagerAdapter. Its toolbar button opens a web page named by string resources in
 * WebViewActivity. Tabs are added before the base tab setup runs, and the adapter is created
 * before the base view pager setup. Any TabHolderFragment.Event clears the adapter's cached tab
 * fragments.
 */
package com.garderex.peach.controller.album.fragment.tab;

import android.view.View;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseTabHolderFragment;
import com.garderex.peach.common.controller.WebViewActivity;
import com.garderex.peach.common.view.ToolbarView;

public class TabHolderFragment extends BaseTabHolderFragment {

    public static TabHolderFragment instance() {
        return new TabHolderFragment();
    }


    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    @Override
    public int getMaxTabCount() {
        // Must match the four tabs added in initTabLayout and TabViewPagerAdapter.getCount.
        return 4;
    }

    //-----Toolbar-start--------------------------------------

    @Override
    public ToolbarView configureToolbar(View fragmentView) {
        return new ToolbarView.Builder(fragmentView).title(getString(R.string.title_fragment_album_grid))
                .extraIconLayout(R.layout.component_toolbar_extra_img, R.drawable.ic_apply).onClickExtra(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.instance(getContext(), R.string.apply_for_album_request_url, R.string.live_list_title_apply_for_publish);
                    }
                }).build();
    }

    @Override
    public void initTabLayout() {
        // Tabs are added in TAB_LATEST to TAB_VIDEO order (0 to 3), so tab i shows the fragment
        // that getItem(i) returns.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.album_tab_latest));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.album_type_hottest));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.album_tab_image));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.album_tab_video));

        super.initTabLayout();
    }

    @Override
    public void initViewpager() {
        // Assigned before super so the base setup finds the adapter.
        viewPagerAdapter = new TabViewPagerAdapter(getChildFragmentManager());
        super.initViewpager();
    }

    public void onEventMainThread(TabHolderFragment.Event event) {
        viewPagerAdapter.clearCachedFragments();
    }

    /**
     * Empty marker; the handler ignores its contents and reacts to every instance.
     */
    public static class Event {

    }

}
