/*
 * Shows the live page, a list page whose loader result supplies one Live: its favor count fills a
 * text view and its image URLs fill a horizontal LiveAdapter strip. The favor button needs a login
 * and otherwise opens the login page. Once a Live is loaded, the favor goes through the Live
 * object, and the count it returns is shown. The join button opens a web page, and views are bound
 * with ButterKnife in onCreateView and released in onDestroyView.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.utils.ToastHelper;
import com.dallelix.common.view.DividerItemDrawableDecoration;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.controller.WebViewActivity;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.sign.fragment.LoginFragment;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Live;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseListPage {
    @Bind(R.id.list)
    RecyclerView liveListView;
    @Bind(R.id.tv_current_favor_count)
    TextView currentFavorCountView;

    /**
     * The first Live of the last non-empty refresh; it stays null until then, and favoring does
     * nothing while it is null.
     */
    private Live live;
    private LiveAdapter adapter;

    static final String TAG = LiveFragment.class.getSimpleName();

    @OnClick(R.id.btn_favor)
    void favor() {
        if (!User.isLogin()) {
            openPagerWithActivity(new LoginFragment(), true);
            return;
        }

        favorLive();
    }

    @OnClick(R.id.btn_join)
    void applyForJoin() {
        WebViewActivity.instance(getContext(), R.string.live_fragment_apply_for_join,
                R.string.live_list_title_apply_for_join);
    }

    private void favorLive() {
        if (live != null) {
            live.fuck(new Callback<Live>() {
                @Override
                public void success(Live live) {
                    handleFavor(live);
                }

                public void handleFavor(Live live) {
                    // The favor is saved; a page that has gone meanwhile shows nothing of it.
                    if (!isAdded() || currentFavorCountView == null) {
                        return;
                    }
                    // mListener is cast to Context here and elsewhere, so what the base page
                    // stores in it must be a Context.
                    ToastHelper.sendMsg((Context) mListener, getString(R.string.live_fragment_favor_plus));
                    try {
                        setFavorCount(live.getFuck());
                    } catch (Exception e) {
                        setFavorCount(0);
                        throw new IllegalArgumentException("点赞列表不应该返回空");
                    }
                }

                @Override
                public void failure(int errCode, String errMessage) {
                    // A failed favor is only logged, and the shown count keeps its value.
                    Logger.t(TAG).e("fail to favor live");
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public ToolbarView configureToolbar(View rootView) {
        ToolbarView toolbarView = super.configureToolbar(rootView);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_live));
        return toolbarView;
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle bundle) {
        // The loader and configureList use the same action string.
        return new LiveLoader((Context) mListener, "peach.intent.action.LIVE");
    }

    @Override
    protected void afterLoadAPage(Object result) {

    }

    /**
     * Only the first Live of a non-empty result is used; a null or empty result leaves the count,
     * the images and the live field as they were.
     */
    @Override
    protected void afterRefreshList(Object result, boolean isNotEmpty) {
        if (result == null) {
            return;
        }

        List<Live> resultList = (List<Live>) result;
        if (resultList.size() == 0) {
            return;
        }

        live = resultList.get(0);
        setFavorCount(live.getFuck());
        updateImages(live.getImgUrls())  ;
    }

    private void updateImages(List<String> imageUrls) {
        // Clearing first makes each refresh replace the strip instead of appending to it.
        adapter.clear();
        adapter.addList(imageUrls, 0);
    }

    @Override
    protected BaseListArgument configureList() {
        return BaseListArgument.configure(8, "peach.intent.action.LIVE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds after super.onCreateView has built the root view that holds these ids.
        ButterKnife.bind(this, rootView);

        // Shows 0 until the first refresh; initAdapter has to run before initRecyclerView, which
        // attaches the adapter.
        resetFavorCount();
        initAdapter();
        initRecyclerView();
        hideBackButton(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls liveListView and currentFavorCountView, which is why the favor callback
        // checks for null.
        ButterKnife.unbind(this);
    }

    private void hideBackButton(View rootView) {
        // Assumes the layout holds R.id.toolbar with an rl_back child, and hides that child.
        Toolbar toolbar = ButterKnife.findById(rootView, R.id.toolbar);
        toolbar.findViewById(R.id.rl_back).setVisibility(View.GONE);
    }

    private void resetFavorCount() {
        setFavorCount(0);
    }

    private void setFavorCount(int favorCount) {
        currentFavorCountView.setText(String.valueOf(favorCount));
    }

    private void initAdapter() {
        adapter = new LiveAdapter(getContext(), new ArrayList<String>());
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager((Context) mListener);
        // Horizontal, so the covers scroll side by side.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        liveListView.setLayoutManager(layoutManager);

        liveListView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDrawableDecoration(
                getContext(),
                false,
                false,
                0,
                8,
                getDividerDrawable()
        );
        liveListView.addItemDecoration(itemDecoration);
    }

    private Drawable getDividerDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.drawable_live_divider);
    }
}
