/*
 * Presents a dialog for giving flowers on a feed. It shows a user's name and that user's flower
 * count from the feed, the current user's gold, and a three-column grid of flower wares. Once the
 * activity exists it shows the spinner and starts the user fetch and the flower fetch together.
 * Tapping a ware arrives as a PopOutFlowerFragmentEvent and leads to a login prompt or a
 * confirmation dialog. A confirmed purchase then runs through BuyFlowerListener,
 * BuyFlowerFetchCallback and UserRefreshCallback, which reach into the package-private fields.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.OnFragmentInteractionListener;
import com.garderex.peach.common.event.PopOutFlowerFragmentEvent;
import com.garderex.peach.common.utils.CancelableCallback;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.BaseDialogFragment;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.setting.controller.GoldStoreActivity;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.Order;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Ware;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import junit.framework.Assert;

public class PopOutFlowerFragment extends BaseDialogFragment {
    public static final String TAG = PopOutFlowerFragment.class.getSimpleName();
    @Bind(R.id.iv_present_avatar)
    CircleImageView ivPresentAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_presented_flower)
    TextView tvPresentedFlower;
    @Bind(R.id.et_top_up)
    TextView tvTopUp;
    @Bind(R.id.list_view)
    RecyclerView listView;
    @Bind(R.id.pb_view)
    ProgressBar progressbar;
    /**
     * Set in onAttach, which throws unless the activity implements the interface, and cleared in
     * onDetach.
     */
    protected OnFragmentInteractionListener mListener;
    /**
     * Null until the first non-empty flower list arrives; each setupList call replaces it.
     */
    PopOutFlowerAdapter adapter;

    /**
     * Read from the arguments in onCreate and asserted non-null, so every later method relies on
     * it.
     */
    Feed feed;
    /**
     * The user shown in the header; set by UserFetchCallback and again after a purchase.
     */
    User user;

    public PopOutFlowerFragment() {
    }

    /**
     * Use this factory rather than the bare constructor, because onCreate requires the feed
     * argument stored here.
     */
    public static PopOutFlowerFragment instance(Feed feed) {
        PopOutFlowerFragment fragment = new PopOutFlowerFragment();
        Bundle args = new Bundle();
        args.putParcelable("feed", feed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feed = getArguments().getParcelable("feed");
        Assert.assertNotNull(feed);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view comes from the base class. ButterKnife.bind must run before bindTopUpHint
        // touches tvTopUp.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        // transparent window background
        if(this.getDialog() == null) {
            this.getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        bindTopUpHint();
        return view;
    }

    /**
     * Shows the current user's gold, and nothing while no one is logged in. Runs again on event
     * type 2 and after a purchase to show the latest gold.
     */
    final void bindTopUpHint() {
        User current = User.current();
        ViewHelper.setTextView(tvTopUp, current == null ? null :
                String.format(
                        getActivity().getString(R.string.fragment_live_list_detail_pop_top_up_hint),
                        current.getGold()),
                "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_list_detail_pop;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    /**
     * A click handler that does nothing makes the content area consume taps, so they do not fall
     * through to views behind it.
     */
    @OnClick(R.id.ll_content_holder)
    void clickNothing() {
        // nothing here
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner is hidden by the callbacks: by the user fetch on any result, and by the
        // flower fetch only after its retry fails.
        setLoadingVisible(true);
        fetchUser();
        fetchFlowers(false);
    }

    private void fetchUser() {
        User.fetch(feed, new UserFetchCallback(this), false);
    }

    /**
     * Expects a non-null user; the count comes from the feed for that user and is formatted into
     * the flower-count string.
     */
    void showUserInfo(User user) {
        ViewHelper.setTextView(tvName, user.getNickname(), "");
        int flower_count = feed.getFlowerCount(user);
        ViewHelper.setTextView(tvPresentedFlower,
                String.format(getString(R.string.fragment_live_list_detail_pop_present_flower_count), flower_count),
                "");
    }

    void setLoadingVisible(boolean visible) {
        // Callbacks may land after onDestroyView has nulled the bound views, so a missing
        // progressbar is skipped.
        if(progressbar != null) {
            if(visible) {
                progressbar.setVisibility(View.VISIBLE);
            } else {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * retried goes both to the listener, which stops retrying when it is true, and to Ware.fetch.
     */
    final void fetchFlowers(final boolean retried) {
        CancelableCallback callback = new CancelableCallback(this, new FlowerFetchListener(this, retried));
        Ware.fetch("flower", callback, retried);
    }

    final void setupList() {
        // Starts with an empty list; FlowerFetchListener adds the wares right after.
        adapter = new PopOutFlowerAdapter(getActivity(), new ArrayList());
        listView.setAdapter(adapter);

        RecyclerView.LayoutManager layoutManager;
        layoutManager = new GridLayoutManager(getActivity(), 3);
        listView.setLayoutManager(layoutManager);
    }

    @OnClick({R.id.iv_close, R.id.holder_view, R.id.tv_top_up_btn})
    public void onClick(View view) {
        // Any other id falls through with no action.
        switch (view.getId()) {
            case R.id.tv_top_up_btn:
                GoldStoreActivity.instance(getActivity());
                break;
            case R.id.iv_close:
            case R.id.holder_view:
                dismiss();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onEventMainThread(PopOutFlowerFragmentEvent event) {
        // Adapter items ask for a purchase; the gold store asks for the gold hint to be redrawn.
        switch (event.getEventType()) {
            case PopOutFlowerFragmentEvent.FROM_ADAPTER_ITEM:
                Logger.t(TAG).d(TAG + " receive event from adapter item");
                // Buying needs a logged-in user, so a user who is not logged in gets the login
                // dialog instead.
                if (User.current() == null) {
                    LoginDialogHelper.showLoginRequestDialog(getActivity(),
                            getString(R.string.flower_need_login));
                } else {
                    showPresentConfirmDialog(getActivity(), event.getWare());
                }
                break;
            case PopOutFlowerFragmentEvent.FROM_GOLD_STORE:
                bindTopUpHint();
                break;
        }
    }

    void buyFlower(Ware ware) {
        // The spinner stays until BuyFlowerListener's failure path or the end of the refetch
        // chain.
        setLoadingVisible(true);
        BuyFlowerListener buyFlowerListener = new BuyFlowerListener(this);
        Order.buyFlower(ware, feed,
                new CancelableCallback<>(this, buyFlowerListener));
    }

    public void showPresentConfirmDialog(Context context, Ware ware) {
        // Only the positive button starts the purchase; the negative one just closes the dialog.
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("你将献上" + ware.getName())
                .positiveText(R.string.common_confirm)
                .negativeText(R.string.vip_login_fragment_glance)
                .onPositive(new PresentConfirmListener(this, ware))
                .show();
    }
}
