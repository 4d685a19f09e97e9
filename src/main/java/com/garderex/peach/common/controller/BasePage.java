package com.garderex.peach.common.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.common.viewInterface.Progressable;
import com.garderex.peach.R;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;

import de.greenrobot.event.EventBus;

/**
 * Base class that pages should extend.
 * The activity that hosts a page must implement OnFragmentInteractionListener
 * in order to work with BaseFragmentActivity.
 */
public class BasePage extends BaseFragment implements Progressable, Eventable, IToolbar, Pageable {


    private static final String logTag = BasePage.class.getSimpleName();

    public OnFragmentInteractionListener mListener;

    @Override
    protected int getLayoutId() {
        // 0 names no layout, so a page must override this with a real layout before it is
        // inflated.
        return 0;
    }

    @Override
    public ToolbarView configureToolbar(View parentView) {

        // The default toolbar has an empty title, and its back button closes the page. An override
        // that returns null hides the toolbar.
        return new ToolbarView.Builder(parentView).title("").onClickBack(new View.OnClickListener() {
            @Override public void onClick(View v) {
                closePage();
            }
        }).build();
    }

    @Override public boolean onRegisterNormalEvent() {
        return false;
    }

    @Override public boolean onRegisterStickEvent() {
        return false;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View toolbarView = contentView.findViewById(R.id.toolbar);
        // configureToolbar is called only when the layout has a view with id toolbar. A null
        // result hides that view instead of leaving it empty.
        if (toolbarView != null && configureToolbar(contentView) == null) {
            toolbarView.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * to register this page to EventBus, override onRegisterNormalEvent() or onRegisterStickEvent() to return true
     */
    @Override
    public void onStart() {
        super.onStart();
        if (onRegisterNormalEvent()) {
            EventBus.getDefault().register(this);
        }
        if (onRegisterStickEvent()) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override public void onStop() {
        // A single unregister covers both normal and sticky registration. This test mirrors
        // onStart, so both overrides must return the same values at start and stop.
        if (onRegisterNormalEvent() || onRegisterStickEvent()) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Check if this fragment's container activity has implemented OnFragmentInteractionListener;
     * if true assign it to mListener, else throw a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, because the page methods below cast mListener or call through it.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity reference. Methods that call mListener directly work only while
        // the page is attached.
        mListener = null;
    }

    /**
     * Change loading view status through this fragment's container activity, a BaseFragmentActivity
     * <br>
     * <br>
     * Attention, when using this method to show loading view, you have
     * to manually dismiss it by calling this method again.
     *
     * @param show true if show loading view else remove loading view
     */
    @Override
    public void changeLoadingView(boolean show) {
        // The host must be a BaseFragmentActivity, not only an OnFragmentInteractionListener, or
        // this cast throws.
        if (mListener != null) {
            ((BaseFragmentActivity) mListener).changeLoadingView(show);
        }
    }

    /**
     * Add a new Fragment to the current Activity
     *
     * @param fragment {@link Fragment} which will add to current activity as a new Page.
     */
    @Override
    public void openPagerWithActivity(Fragment fragment, boolean hideLast) {
        // Slides the page in when the caller gives no animation.
        mListener.openPage(fragment, this, BaseFragmentActivity.ANIM_SLIDE, hideLast);
    }

    /**
     * Add a new Fragment to the current Activity
     *
     * @param fragment {@link Fragment} which will add to current activity as a new Page.
     * @param animation the type of animation that performs at the time of the fragment be added.
     */
    @Override
    public void openPagerWithActivity(Fragment fragment, boolean hideLast, int animation) {
        mListener.openPage(fragment, this, animation, hideLast);
    }

    @Override
    public void openPageWithActivity(Fragment fragment) {
    }

    /**
     * replace current Fragment with given one
     * @param fragment target
     */
    @Override
    public void replacePagerWithActivity(BaseFragment fragment) {
        mListener.replacePage(fragment);
    }

    /**
     * Equivalent to call {@link Activity#onBackPressed()} on the activity this page belongs to.
     */
    @Override
    public void closePage() {
        // getContext can be null once the page is detached, and then this does nothing.
        if (getContext() != null) {
            getContext().onBackPressed();
        }
    }


    /**
     * Get the Activity that this Page belongs to.
     *
     * @return activity that implements {@link OnFragmentInteractionListener} if attached, else
     *        {@link BasePage#getActivity()}
     */
    @Override
    public Activity getContext() {
        return mListener != null ? (Activity) mListener : getActivity();
    }
}
