/*
 * Lists games in a paged recycler list and opens a game's detail page when a GameFragmentEvent
 * arrives. The base NormalListFragment drives the loading, using the GameLoader returned here and
 * the list arguments from configureList; both use the same action string. This class supplies the
 * toolbar, the adapter, a divider decoration, and an empty-state view whose button asks for a
 * refresh.
 */
package com.garderex.peach.controller.game.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.view.DividerItemDrawableDecoration;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.controller.NormalListFragment;
import com.garderex.peach.common.event.GameFragmentEvent;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.PageRecyclerViewAdapter;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.game.view.GameAdapter;
import com.garderex.peach.controller.game.view.GameLoader;
import com.garderex.peach.model.Game;

import java.util.ArrayList;

public class GameFragment extends NormalListFragment {

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = new ToolbarView.Builder(view)
                .title(getString(R.string.title_fragment_game))
                .onClickBack(new BackClickListener(this))
                .build();

        return toolbarView;
    }

    /**
     * mListener is cast to Context here, so whatever the base class stores there must be a Context
     * when the loader is created.
     */
    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle args) {
        return new GameLoader(((Context) mListener), "peach.intent.action.GAME");
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {
        // Uses the same action string as the loader; the 7 is passed to BaseListArgument.configure
        // as given.
        return BaseListPage.BaseListArgument.configure(7, "peach.intent.action.GAME");
    }

    @Override
    protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat emptyViewStub) {
        return new NoDataViewStub.Builder(emptyViewStub)
                .title(getString(R.string.no_data))
                .content(getString(R.string.click_to_refresh))
                .btnTxt(R.string.refresh)
                .onClickExtra(new RefreshClickListener(this))
                .build();
    }

    @Override
    protected void initAdapter() {
        // The inner GameAdapter starts with an empty list. It is wrapped, together with the list's
        // current layout manager, in the PageRecyclerViewAdapter that is stored in adapter.
        GameAdapter listAdapter = new GameAdapter(getContext(), new ArrayList());
        adapter = new PageRecyclerViewAdapter(getContext(), listView.getLayoutManager(), listAdapter);
    }

    @Override
    protected void initListView() {
        // super runs first, so the base list setup is complete before the divider decoration is
        // added.
        super.initListView();

        listView.addItemDecoration(new DividerItemDrawableDecoration(
                getContext(),
                false,
                false,
                1,
                getDividerSize(),
                getDividerDrawable()
        ));
    }

    private Drawable getDividerDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.drawable_list_divider);
    }

    private int getDividerSize() {
        // getDimension returns a float number of pixels and the cast truncates it; for example,
        // 24.9 px becomes 24.
        return (int) getContext().getResources().getDimension(R.dimen.spacing_xLarge);
    }

    /**
     * Each event opens a new GameDetailFragment for the event's game, with true passed on to
     * openPagerWithActivity.
     */
    public void onEventMainThread(GameFragmentEvent event) {
        Game game = event.getGame();
        openPagerWithActivity(GameDetailFragment.instance(game), true);
    }

    /**
     * Lets the toolbar's back button close this page.
     */
    static class BackClickListener implements View.OnClickListener {
        BackClickListener(GameFragment fragment) {
            this.fragment = fragment;
        }

        final GameFragment fragment;

        @Override
        public void onClick(View v) {
            fragment.closePage();
        }
    }

    /**
     * Lets the empty-state button reload the list through requestRefreshList.
     */
    static class RefreshClickListener implements View.OnClickListener {
        RefreshClickListener(GameFragment fragment) {
            this.fragment = fragment;
        }

        final GameFragment fragment;

        @Override
        public void onClick(View view) {
            fragment.requestRefreshList();
        }
    }
}
