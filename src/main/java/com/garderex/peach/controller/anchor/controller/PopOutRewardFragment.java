/*
 * Shows the reward-threshold popup: a progress bar while wares of kind "flower" are fetched, then
 * a PopOutRewardAdapter list of them. onCreateView must run before onActivityCreated starts the
 * fetch, because showLoading and the callback use the progress bar and adapter it creates. A
 * failed first fetch is retried once, and either outcome hides the progress bar.
 */
package com.garderex.peach.controller.anchor.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dallelix.common.view.BaseRecyclerView;
import com.garderex.peach.R;
import com.garderex.peach.common.view.BaseDialogFragment;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Ware;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class PopOutRewardFragment extends BaseDialogFragment {

    static final String TAG = PopOutRewardFragment.class.getSimpleName();
    private ProgressBar progressBar;
    PopOutRewardAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pop_out_reward;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Tapping the holder_view area closes the popup without making a selection.
		view.findViewById(R.id.holder_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		progressBar = (ProgressBar) view.findViewById(R.id.pb);
		// The adapter starts empty, and rows appear only when update runs after a successful
		// fetch.
		adapter = new PopOutRewardAdapter(this, new ArrayList<Ware>());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		BaseRecyclerView recyclerView = (BaseRecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading(true);
		fetchWares(false);
	}

	/**
	 * retry is passed through to Ware.fetch and also decides whether a failure triggers another
	 * attempt. false allows one retry with true, and true stops there, so there are at most two
	 * requests.
	 */
	final void fetchWares(final boolean retry){
        Ware.fetch("flower", new Callback() {
            @Override
            public void success(Object object) {
                // The result is cast unchecked to List<Ware>; a result that is not a list throws
                // ClassCastException here.
                updateWares((List<Ware>) object);
            }

			public void updateWares(List<Ware> datas){
				showLoading(false);
				adapter.update(datas);
			}
            @Override
            public void failure(int code, String message) {
                if(!retry){
                    fetchWares(true);
                }
                Logger.t(TAG).i("fetch vip ware fail");
                // The bar is hidden right after the retry starts, so it is not shown while the
                // second request runs.
                showLoading(false);
            }
        }, retry);
	}

	/**
	 * Requires the progressBar created in onCreateView; calling this before then throws
	 * NullPointerException.
	 */
	final void showLoading(boolean show){
		if(show){
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

    static class HolderClickListener implements View.OnClickListener {
        final   PopOutRewardFragment fragment;
        HolderClickListener( PopOutRewardFragment fragment){
            this.fragment=fragment;

        }

        @Override public void onClick( View view) {
            fragment.dismiss();
        }
    }

    /**
     * Behaves like the anonymous callback in fetchWares, with retry held as a field.
     */
    static class FetchWaresCallback implements Callback {
        final  PopOutRewardFragment fragment;
        final boolean retry;
        FetchWaresCallback( PopOutRewardFragment fragment,  boolean retry){
            this.fragment=fragment;
            this.retry=retry;

        }

        @Override public void success(Object object) {
            updateWares((List<Ware>) object);
        }

        public void updateWares( List<Ware> datas){
            fragment.showLoading(false);
            fragment.adapter.update(datas);
        }

        @Override public void failure( int code,  String message) {
            if(!retry){
                fragment.fetchWares(true);
            }
            Logger.t(  PopOutRewardFragment.TAG).i("fetch vip ware fail");
            fragment.showLoading(false);
        }
    }
}
