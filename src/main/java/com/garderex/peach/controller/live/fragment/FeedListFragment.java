/*
 * Shows a paged feed list in one of two styles, for a given user or for the general feed when no
 * user is passed. The style argument picks the adapter and the empty view, and FeedLoader fetches
 * pages under the LIVE_LIST_DETAIL broadcast filter. Row views post Event objects on EventBus, and
 * onEvent reacts by opening pages, updating rows or refreshing. selectedPosition is shared state:
 * events and onActivityResult set or read it, onSaveInstanceState saves it, and refreshes after a
 * loader reset scroll back to it.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.utils.ToastHelper;
import com.dallelix.common.view.DividerItemDrawableDecoration;
import com.dallelix.common.view.IRecyclerViewIntermediary;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.controller.NormalListFragment;
import com.garderex.peach.common.manager.ApplicationBehavior;
import com.garderex.peach.common.utils.AudioHelper;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.PageRecyclerViewAdapter;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.notification.view.PhotoViewHolder;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Live feed frontpage feed list, live feed's owner profile's Feed list
 */

public class FeedListFragment extends NormalListFragment {

    /**
     * Read from the "style" argument in onCreate. TYPE_NORMAL selects FeedListAdapter and a
     * refreshable empty view; any other value selects MyFeedListAdapter and an icon-only empty
     * view.
     */
    private int viewStyle;
    public static final int TYPE_DYNAMIC = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Set by onLoaderReset. Nothing shown clears it, so every later refresh scrolls back to
     * selectedPosition.
     */
    private boolean needScrollToPosition;
    /**
     * Adapter position of the last row the user acted on. onActivityResult and the update and
     * reload events redraw this row, and it is saved under "currentPosition".
     */
    private int selectedPosition;
    /**
     * Owner of the listed feeds, passed to FeedLoader. When it is null, the loader fetches the
     * general feed instead.
     */
    private User user;


    /**
     * swipeRefreshLayout comes from the base list page, so call this only after its views exist.
     */
    public void setEnableRefresh(boolean flag) {
        swipeRefreshLayout.setEnabled(flag);
    }



    /**
     * targetUser may be null. It is stored under "user", which onCreate reads back.
     */
    public static FeedListFragment instance(int viewStyle, @Nullable User targetUser) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("style", viewStyle);
        bundle.putParcelable("user", targetUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feed2_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so create this fragment through instance().
        viewStyle = getArguments().getInt("style");
        try {
            // If the "user" argument is not a User, the ClassCastException makes the list fall
            // back to the logged-in user.
            user = getArguments().getParcelable("user");
        } catch (ClassCastException e) {
            user = User.current();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRegisterStickEvent() {
        return true;
    }

    @Override
    public ToolbarView configureToolbar(View rootView) {
        return null;
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {
        // Page size 10 for the list page, with the same broadcast filter that
        // getDataLoaderInstance gives the loader.
        return new BaseListPage.BaseListArgument(10,
                "peach.intent.action.LIVE_LIST_DETAIL");
    }

    @Override
    protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat viewStub) {
        // The normal style offers a refresh button that reloads the list; the other style shows
        // only a title and an icon.
        return viewStyle == TYPE_NORMAL
                ? new NoDataViewStub.Builder(viewStub)
                .title(getString(R.string.no_data))
                .content(getString(R.string.click_to_refresh))
                .btnTxt(R.string.refresh)
                .onClickExtra(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRefreshList();
                    }
                })
                .build()
                : new NoDataViewStub.Builder(viewStub).title("你还没有发布任何动态")
                .icon(R.drawable.ic_feed_empty)
                .build();
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle args) {
        // initialLoad is false, so every load is a paged fetch from getSkip() rather than a single
        // large first fetch.
        return new FeedLoader(getContext(), user,
                "peach.intent.action.LIVE_LIST_DETAIL", false);
    }

    @Override
    protected void initAdapter() {
        // Both adapters start empty. PageRecyclerViewAdapter wraps the chosen one and uses the
        // list's layout manager, so listView must be set up before this runs.
        IRecyclerViewIntermediary intermediary = viewStyle == TYPE_NORMAL
                ? new FeedListAdapter(this, new ArrayList<Feed>())
                : new MyFeedListAdapter(this, new ArrayList<Feed>());
        adapter = new PageRecyclerViewAdapter(
                getContext(), listView.getLayoutManager(), intermediary);
    }


    @Override
    protected void initListView() {
        super.initListView();
        // Adds a 1-pixel-thick divider drawn from the shared divider drawable between rows.
        listView.addItemDecoration(new DividerItemDrawableDecoration(
                getContext(), false, false, 1, 0,
                ContextCompat.getDrawable(getContext(), R.drawable.drawable_list_divider)));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results count. Request code 0 reloads the whole list, codes 1 and 2 redraw just
        // the selected row, and other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    this.requestRefreshList();
                    break;
                case 1:
                case 2:
                    adapter.notifyItemChanged(selectedPosition);
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        // Position 0 is skipped because the list already starts at the top.
        if (savedInstanceState != null && savedInstanceState.getInt("currentPosition") != 0) {
            int position = savedInstanceState.getInt("currentPosition");
            listView.scrollToPosition(position);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves selectedPosition, the last acted-on row, rather than the scroll offset;
        // onCreateView scrolls to it.
        outState.putInt("currentPosition", selectedPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        // One-time hint, shown only in the normal style on the app's first launch.
        if (viewStyle == TYPE_NORMAL && ApplicationBehavior.firstTimeEnterApp()) {
            ToastHelper.sendMsg(getContext(), "点击标题栏滚动到最新直播");
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        super.onLoaderReset(loader);
        // Marks that the next refresh must restore the scroll position, then reloads from the
        // first page.
        needScrollToPosition = true;
        requestRefreshList();
    }

    @Override
    protected void afterUpdateAlbumListWhenRefresh() {
        super.afterUpdateAlbumListWhenRefresh();
        // Runs after the refreshed page is in the adapter, so selectedPosition refers to the new
        // data.
        if (needScrollToPosition) {
            listView.scrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the shared audio player so a feed's audio does not keep playing after the page
        // stops.
        AudioHelper.getInstance().pausePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views that ButterKnife bound in onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * EventBus delivers these on the posting thread, the main thread for every poster, so adapter
     * and view changes are allowed here, and the lock-photo event may be cancelled.
     */
    public void onEvent(Event event) {
        switch (event.type) {
            case Event.TYPE_OPEN_POP_OUT_FLOWER_FRAGMENT:
                selectedPosition = event.position;
                // selectedPosition is recorded even when the login dialog stops the flow.
                if (!User.isLogin()) {
                    LoginDialogHelper.showLoginRequestDialog(getContext(), "需要登录才可以打赏");
                    return;
                }
                // 2 is the (fade) animation of the page; after a purchase TYPE_UPDATE_FEED_STATE
                // redraws selectedPosition.
                openPagerWithActivity(PopOutFlowerFragment.instance(event.feed), false, 2);
                break;
            case Event.TYPE_OPEN_LOCK_PHOTO:
                PhotoViewHolder.EventElement photoViewHolderEle = event.photoViewHolderEle;
                // Lock-photo events carry their position inside photoViewHolderEle, not in
                // event.position.
                selectedPosition = photoViewHolderEle.adapterPosition;
                LockPhotoActivity.instance(FeedListFragment.this
                        , photoViewHolderEle.feed
                        , photoViewHolderEle.clickedImgUrl);
                // Cancelling stops EventBus from delivering this event to any further subscribers.
                EventBus.getDefault().cancelEventDelivery(event);
                break;
            case Event.TYPE_UPDATE_FEED_STATE:
                adapter.notifyItemChanged(selectedPosition);
                break;
            case Event.TYPE_SHOW_PROGRESSBAR:
                changeLoadingView(true);
                break;
            case Event.TYPE_HIDE_PROGRESSBAR:
                changeLoadingView(false);
                break;
            case Event.TYPE_OPEN_FEED_DETAIL:
                selectedPosition = event.position;
                break;
            case Event.TYPE_REMOVE_ITEM:
                // Removes the row at the position the event carries, not at selectedPosition.
                adapter.remove(event.position);
                break;
            case Event.TYPE_REFRESH:
                requestRefreshList();
                break;
            case Event.TYPE_RELOAD_ITEM:
                // Replaces the row only when selectedPosition is still inside the list. For
                // example, with 5 items and selectedPosition 5 the reload is skipped.
                if (event.feed != null && adapter.getItemCount() > selectedPosition) {
                    adapter.replace(event.feed, selectedPosition);
                }
                break;
        }
    }

    /**
     * Message posted by feed rows. The type decides which fields are filled: feed and position for
     * feed actions, photoViewHolderEle for lock photos, and position or nothing for the rest.
     */
    public static class Event {
        public static final int TYPE_OPEN_POP_OUT_FLOWER_FRAGMENT = 0;
        public static final int TYPE_OPEN_LOCK_PHOTO = 1;
        public static final int TYPE_UPDATE_FEED_STATE = 2;
        public static final int TYPE_SHOW_PROGRESSBAR = 3;
        public static final int TYPE_HIDE_PROGRESSBAR = 4;
        public static final int TYPE_OPEN_FEED_DETAIL = 5;
        public static final int TYPE_REMOVE_ITEM = 6;
        public static final int TYPE_REFRESH = 7;
        public static final int TYPE_RELOAD_ITEM = 8;

        public int type;
        public Feed feed;
        public PhotoViewHolder.EventElement photoViewHolderEle;
        public int position;

        /**
         * Used when the handler needs both the feed and its row, as in the flower and reload
         * cases.
         */
        public Event(Feed feed, int position, int type) {
            this.feed = feed;
            this.position = position;
            this.type = type;
        }

        /**
         * Used for TYPE_OPEN_LOCK_PHOTO, which takes feed, URL and position from the element.
         */
        public Event(int type, PhotoViewHolder.EventElement photoViewHolderEle) {
            this.type = type;
            this.photoViewHolderEle = photoViewHolderEle;
        }

        /**
         * For types that need no data, such as refresh and the progress bar.
         */
        public Event(int type) {
            this.type = type;
        }

        /**
         * For position-only types such as TYPE_REMOVE_ITEM and TYPE_OPEN_FEED_DETAIL.
         */
        public Event(int type, int position) {
            this.type = type;
            this.position = position;
        }
    }

}
