/*
 * Shows one game's detail page: cover, title, description, file size, download count and a
 * screenshot banner, plus a button that downloads the game. The Game comes from the arguments that
 * instance sets, and onCreate reads it. onCreateView then binds the views, labels the button if
 * the apk file already exists, and builds a GameDownloader with this page as its listener. finish
 * relabels the button when a download completes, and onDestroyView detaches the listener and
 * unbinds the views.
 */
package com.garderex.peach.controller.game.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallelix.common.utils.AppPathUtils;
import com.dallelix.common.utils.FileUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.game.manager.GameDownloader;
import com.garderex.peach.controller.game.model.Banner;
import com.garderex.peach.controller.game.view.GameDetailBannerHolderView;
import com.garderex.peach.model.Game;
import com.orhanobut.logger.Logger;

import java.util.List;

public class GameDetailFragment extends BasePage implements GameDownloader.OnGameDownload {
    private static final String TAG = GameDetailFragment.class.getSimpleName();

    @Bind(R.id.banner)
    ConvenientBanner banner;

    @Bind(R.id.btn_go_download)
    Button downloadButton;

    private GameDownloader downloader;
    private ImageLoader imageLoader;
    private Game game;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_detail_wrapper;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_game_detail));
        return toolbarView;
    }

    /**
     * Stores the game under the "game" key, which getGameArgument reads back, so a page made here
     * with a non-null game passes the check in onCreate.
     */
    public static GameDetailFragment instance(Game game) {
        GameDetailFragment instance = new GameDetailFragment();
        Bundle args = new Bundle();

        args.putParcelable("game", game);

        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The check runs before super.onCreate, so a page without a game fails at once rather than
        // later in onCreateView, where game is read without any null check.
        if (isGameMissing()) {
            throw new IllegalArgumentException("game must not be null");
        }

        game = (Game) getGameArgument();

        super.onCreate(savedInstanceState);
    }

    /**
     * getArguments is tested first because getGameArgument dereferences it; the short-circuit
     * keeps the second call from throwing.
     */
    private boolean isGameMissing() {
        return getArguments() == null || getGameArgument() == null;
    }

    private Parcelable getGameArgument() {
        return getArguments().getParcelable("game");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind needs the view inflated by the base class, and the helpers below use
        // banner and downloadButton, so binding must come first.
        View view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        ButterKnife.bind(this, view);

        imageLoader = new ImageLoader(getContext());

        bindDetailViews(view);
        bindBanner();

        updateDownloadButton();
        initDownloader();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A download that goes on has no page to report to.
        downloader.setListener(null);
        ButterKnife.unbind(this);
    }

    private void initDownloader() {
        downloader = new GameDownloader(getContext(), game);
        downloader.setListener(this);
    }

    @OnClick(R.id.btn_go_download)
    void downloadGame() {
        // start shows either the redownload prompt or the progress dialog; the button label
        // changes only later, through finish.
        downloader.start();
    }

    private void updateDownloadButton() {
        if (isGameDownloaded()) {
            downloadButton.setText(R.string.game_detail_fragment_already_downloaded);
        }
    }

    /**
     * Without a context no file path can be built, so a detached page reports the game as not
     * downloaded.
     */
    private boolean isGameDownloaded() {
        if (getContext() != null) {
            return GameDownloader.isGameFileExit(getContext(), game);
        } else {
            return false;
        }

    }

    private void bindDetailViews(View rootView) {
        imageLoader.load(game.getImgUrl(), ButterKnife.findById(rootView, R.id.iv_cover));

        bindTitle(rootView);
        bindDescription(rootView);
        bindFileSize(rootView);
        bindDownloadCount(rootView);

        disableHeaderClick(rootView);
    }

    private void disableHeaderClick(View rootView) {
        // add this to make scrollable header is not clickable
        View headerView = ButterKnife.findById(rootView, R.id.game_detail_header);
        headerView.setOnClickListener(null);
    }


    /**
     * The size is shown as stored, with one decimal and no unit conversion; for example, 12.34
     * becomes " 12.3 m".
     */
    private void bindFileSize(View rootView) {
        double fileSize = game.getFileSize();
        TextView fileSizeView = ButterKnife.findById(rootView, R.id.tv_file_size);
        fileSizeView.setText(String.format(" %1$.1f m", fileSize));
    }

    private void bindDownloadCount(View rootView) {
        int count = game.getDownloadCount();
        TextView countView = ButterKnife.findById(rootView, R.id.tv_download_count);

        String countText;
        // Counts above 1000 get a fixed label, so 1001 shows "1000+次", while exactly 1000 still
        // goes through the formatted resource string.
        if (count > 1000) {
            countText = "1000+次";
        } else {
            countText = String.format(getContext().getResources().getString(R.string.game_detail_read_count), count);
        }

        countView.setText(countText);
    }

    /**
     * Any NullPointerException inside is logged and swallowed, so one missing part does not stop
     * the rest of bindDetailViews.
     */
    private void bindDescription(View rootView) {
        try {
            String description = game.getRemark();
            TextView descriptionView =
                    ButterKnife.findById(rootView, R.id.tv_description);
            descriptionView.setText(description);
        } catch (NullPointerException e) {
            Logger.t(TAG).e("game description should not be bull");
        }
    }

    private void bindTitle(View rootView) {
        try {
            String title = game.getTitle();
            TextView toolbarTitleView = ButterKnife.findById(rootView, R.id.tv_toolbar_title);
            TextView titleView = ButterKnife.findById(rootView, R.id.tv_title);

            toolbarTitleView.setText(title);
            titleView.setText(title);
        } catch (NullPointerException e) {
            Logger.t(TAG).e("game title should not be bull");
        }
    }

    private void bindBanner() {
        try {
            // Screenshots become Banner pages; if building them or setting them throws a
            // NullPointerException, the banner is simply left without pages.
            List<Banner> bannerList = Banner.createBannerList(game.getScreenshots());
            setBannerPages(bannerList);
        } catch (NullPointerException e) {
            Logger.t(TAG).e("game screen shots should not be bull");
        }
    }

    private void setBannerPages(List<Banner> bannerList) {
        // Each page view comes from BannerHolderCreator, and setManualPageable(true) allows manual
        // paging between the screenshots.
        banner.setPages(new BannerHolderCreator(this), bannerList)
                .setManualPageable(true);
    }

    /**
     * Called by the downloader after a successful download; it sets the same label that
     * updateDownloadButton shows for a file that already exists.
     */
    @Override
    public void finish() {
        downloadButton.setText(R.string.game_detail_fragment_already_downloaded);
    }

    /**
     * A cancel or an error leaves the button label unchanged.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void error() {

    }

    /**
     * Builds a GameDetailBannerHolderView for each banner page, each one given this fragment.
     */
    static class BannerHolderCreator implements CBViewHolderCreator {
        BannerHolderCreator(GameDetailFragment fragment) {
            this.fragment = fragment;
        }

        final GameDetailFragment fragment;

        @Override
        public Object createHolder() {
            return createBannerHolderView();
        }

        public GameDetailBannerHolderView createBannerHolderView() {
            return new GameDetailBannerHolderView(fragment);
        }
    }
}
