/*
 * Shows one album's photos in a pager and keeps the controller bar and the danmaku in step with
 * the selected page. Each load from the base class arrives in afterRefreshList(), which refills
 * photos and photoUrls, gives the urls to the adapter and shows the current page; page changes
 * call showPhoto() as well. On the last loaded page showPhoto() calls checkRemainPhotos(), which
 * may open the pop-out once per new load, gated by the pager's VIP check flag. Bar clicks and
 * EventBus events act on the photo at the pager's current item, and a PhotoFragmentEvent starts a
 * new load.
 */
package com.garderex.peach.controller.album.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.garderex.peach.R;
import com.garderex.peach.common.event.PhotoFragmentEvent;
import com.garderex.peach.common.manager.ShareManager;
import com.garderex.peach.controller.album.controller.CommentSendController;
import com.garderex.peach.controller.album.controller.FavorController;
import com.garderex.peach.controller.album.controller.VideoBarEvent;
import com.garderex.peach.controller.album.view.ControllerBar;
import com.garderex.peach.controller.album.view.PhotoDownloadButton;
import com.garderex.peach.controller.album.view.PhotoViewPager;
import com.garderex.peach.controller.album.view.PhotoViewPagerAdapter;
import com.garderex.peach.controller.sign.fragment.PopOutActivity;
import com.garderex.peach.model.Photo;
import com.garderex.peach.model.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The photo viewer of an album: one photo per page under the controller bar, with the photo's
 * comments as danmaku. Reaching the last photo the user may see, while the album holds more,
 * opens the pop-out that asks a guest to log in and a user to buy.
 */
public class PhotoFragment extends BasePhotoFragment implements ControllerBar.OnClickControllerBar,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request code passed to PopOutActivity for the pop-out started from this fragment.
     */
    private static final int REQUEST_POP_OUT = 1;

    PhotoViewPager viewPager;
    ControllerBar controllerBar;
    Danmakuable danmaku;
    private View rootView;
    private EditText commentEditText;
    private PhotoViewPagerAdapter pagerAdapter;
    private FavorController favorController;

    /**
     * photos and photoUrls run in parallel: the url at index i belongs to the photo at index i,
     * and pager positions index both lists.
     */
    private final List<Photo> photos = new ArrayList<>();
    private final List<String> photoUrls = new ArrayList<>();
    /**
     * The last list object received, compared by identity to tell a new load from the same list
     * handed back again.
     */
    private Object shownList;

    public PhotoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the page, not only while it is started: the pop-out and
        // the VIP store post their PhotoFragmentEvent while they cover it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout, and the views below are looked up in it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = (PhotoViewPager) rootView.findViewById(R.id.vp_photo);
        danmaku = (Danmakuable) rootView.findViewById(R.id.danmaku);
        controllerBar = (ControllerBar) rootView.findViewById(R.id.controller_bar);

        // init first, then the listener, before any tap.
        controllerBar.init(album);
        controllerBar.setOnClickControllerBar(this);
        commentEditText = (EditText) controllerBar.findViewById(R.id.et_comment);
        favorController = new FavorController(getContext());

        // The adapter is given photoUrls, and afterRefreshList passes the refilled list again
        // through updateSource.
        pagerAdapter = new PhotoViewPagerAdapter(getContext(), photoUrls, new MyTabListener(), false);
        viewPager.setAdapter(pagerAdapter);
        // Every page change, by swipe or from code, refreshes the bar and the danmaku for the new
        // photo.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPhoto(position);
            }
        });

        // Detects the keyboard, which moves the comment input.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the same listener instance that onCreateView added, before the base class tears
        // the view down.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        controllerBar.cleanup();
        super.onDestroyView();
    }

    @Override
    public void onGlobalLayout() {
        // The visible frame shrinks while the keyboard is open, and its height, bottom minus top,
        // is where the input view is placed; for example, a frame from 0 to 1100 gives 1100.
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        controllerBar.setInputViewY(r.bottom - r.top);
    }

    @Override
    protected void afterRefreshList(Object data, boolean isDataError) {
        // The base class delivers a List<Photo>. After a failed load this is the loader's empty
        // list, so the pager is emptied and showPhoto is skipped.
        List<Photo> results = (List<Photo>) data;
        photos.clear();
        photos.addAll(results);
        photoUrls.clear();
        for (Photo photo : results) {
            photoUrls.add(photo.getImgUrl());
        }
        // Each new load may meet the pop-out once more; the loader's kept list, handed back when
        // the viewer comes back, does not.
        if (data != shownList) {
            // A new load, such as one after a login or purchase, re-arms the pop-out check. If the
            // same list object comes back, the flag stays as checkRemainPhotos left it.
            viewPager.enableCheckVIP(true);
        }
        shownList = data;
        pagerAdapter.updateSource(photoUrls);
        if (photos.size() > 0) {
            // Keeps the current page, clamped to the new size: with current item 7 and 5 photos,
            // photo 4 is shown.
            showPhoto(Math.min(viewPager.getCurrentItem(), photos.size() - 1));
        }
    }

    final void showPhoto(int position) {
        Photo photo = photos.get(position);
        // Counts against the album's total, not the loaded photos: page 3 of a 20-photo album with
        // 5 visible shows 3/20.
        controllerBar.updatePhotoCountView((position + 1) + "/" + album.getPhotoCount());
        controllerBar.updateFavorCountView(photo.getLikeCount(), favorController.isPhotoLike(photo));
        controllerBar.updateCommentCountView(photo.getCommentCount());
        danmaku.updateCommentList(photo);

        // The pop-out is considered only on the last loaded page.
        if (position == photos.size() - 1) {
            checkRemainPhotos(position);
        }
    }

    /**
     * The photo query leaves out what the user may not see (a guest gets the free photos only, a
     * user who has not bought the album those up to his level), so fewer photos than the album
     * holds means the rest is locked.
     */
    private void checkRemainPhotos(int position) {
        // With 20 photos in the album and 5 loaded, remainPage is 15; despite the name it counts
        // photos.
        int remainPage = album.getPhotoCount() - photos.size();
        if (remainPage > 0 && viewPager.canCheckVIP()) {
            // Cleared before opening, so returning to the last page does not open a second pop-out
            // before the next new load.
            viewPager.enableCheckVIP(false);
            String currentPage = (position + 1) + "/" + album.getPhotoCount();
            // A logged-in user gets the pop-out that is given the album, and a guest gets the one
            // without it.
            if (User.isLogin()) {
                PopOutActivity.instance(this, album, currentPage, remainPage, REQUEST_POP_OUT);
            } else {
                PopOutActivity.instance(this, currentPage, remainPage, REQUEST_POP_OUT);
            }
        }
    }

    private Photo getCurrentPhoto() {
        // Null when nothing is loaded; the share and download handlers check for this.
        return photos.isEmpty() ? null : photos.get(viewPager.getCurrentItem());
    }

    @Override
    public void onClickRefreshBtn() {
        requestRefreshList();
    }

    @Override
    public void onClickShareBtn() {
        Photo photo = getCurrentPhoto();
        if (photo != null) {
            ShareManager.getInstance().share(getContext(), photo.getImgUrl());
        }
    }

    @Override
    public void onClickDownloadBtn(PhotoDownloadButton button) {
        Photo photo = getCurrentPhoto();
        if (photo != null) {
            button.fetchBitmapAndSave(photo.getImgUrl(), photo.getObjectId());
        }
    }

    @Override
    public void onClickSendCommentBtn(EditText commentInput) {
        CommentSendController sendController =
                (CommentSendController) controllerBar.findViewById(R.id.tv_send_comment_btn);
        // The send button is found in the controller bar by id and cast, so it must be a
        // CommentSendController.
        sendController.sendComment(getCurrentPhoto(), commentInput.getText().toString());
    }

    @Override
    public void onClickFavorBtn() {
        favorController.toggleFavor(getCurrentPhoto());
    }

    @Override
    public void onClickInputViewReturn() {
    }

    @Override
    public void onClickDanmakuBtn() {
        View danmakuView = (View) danmaku;
        // Switches between VISIBLE and GONE; a view in any state other than VISIBLE, including
        // INVISIBLE, is made VISIBLE.
        danmakuView.setVisibility(danmakuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles VideoBarEvent posts on the main thread, because every case touches views.
     */
    public void onEventMainThread(VideoBarEvent event) {
        switch (event.eventType) {
            case VideoBarEvent.EVENT_HIDE_KEYBOARD:
                controllerBar.hideSoftKeyboard();
                break;
            case VideoBarEvent.EVENT_CLEAR_EDITTEXT:
                // Posted once a comment is saved.
                commentEditText.setText("");
                Photo photo = getCurrentPhoto();
                if (photo != null) {
                    controllerBar.updateCommentCountView(photo.getCommentCount());
                }
                break;
            case VideoBarEvent.EVENT_SEND_DANMAKU:
                // Shows the new comment at once with the current user's picture, without fetching
                // the comment list again.
                danmaku.addDanmaku(event.getCommentStr(), User.current().getImgUrl());
                break;
            case VideoBarEvent.EVENT_UPDATE_FAVOR_COUNT:
                // The event carries both the count and the state, so the bar is updated without
                // reading the photo.
                controllerBar.updateFavorCountView(event.favorCount, event.isFavor);
                break;
        }
    }

    /**
     * After a login or a purchase the user may see more photos: they are loaded again.
     */
    public void onEventMainThread(PhotoFragmentEvent event) {
        // The new list object passes the identity check in afterRefreshList, which re-arms the
        // pop-out.
        requestRefreshList();
    }

    /**
     * A tap on a photo shows or hides the controller bar.
     */
    public class MyTabListener implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y) {
            controllerBar.changeToolbarWrapperVisibility();
        }
    }
}
