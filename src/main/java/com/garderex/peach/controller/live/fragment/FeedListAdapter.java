/*
 * Binds a list of feeds to RecyclerView rows, taking each row's view type from
 * `FeedListViewHolder.getFeedType`. `populateViewHolder` fills the row's content, counts and
 * flower list, and wires every tap either to an EventBus event for `FeedListFragment` or to
 * launching `FeedDetailActivity`. Positions are read with `getAdapterPosition` at tap time rather
 * than captured at bind time, so they follow later inserts and removals.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.IRecyclerViewIntermediary;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.live.view.FeedCountView;
import com.garderex.peach.controller.notification.view.AudioViewHolder;
import com.garderex.peach.controller.notification.view.PhotoViewHolder;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FeedListAdapter extends BaseRecyclerViewAdapter<Feed, FeedListViewHolder>
		implements IRecyclerViewIntermediary {
	/**
	 * Supplies the context, and is the fragment from which the detail activity is started for
	 * result.
	 */
	final Fragment fragment;
	private final ImageLoader imageLoader;
	/**
	 * A single Handler, bound to the thread that builds the adapter, is shared by every row
	 * holder.
	 */
	private Handler handler;
	public static final int MAX_BULB_WIDTH_IN_DP = 100;

	public static final float MAX_VOICE_LENGTH = 60.0f;
	public static final int ORIGINAL_BULB_WIDTH_IN_DP = 100;

	public FeedListAdapter(@NonNull Fragment fragment, List<Feed> feedList) {
		super(fragment.getContext(), feedList);
		this.fragment = fragment;
		this.handler = new Handler();
		this.imageLoader = new ImageLoader(fragment.getContext());
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
		// Every view type inflates the same `item_live2` layout; the holder receives `viewType` to
		// decide how to lay out that feed.
		return new FeedListViewHolder(handler, getRootView(parent, R.layout.item_live2), true,
				false, true, false, viewType, imageLoader);
	}

	@Override
	public int getItemViewType(int position) {
		return FeedListViewHolder.getFeedType(getItem(position));
	}

	@Override
	public List getItems() {
		return items;
	}

	@Override
	public void populateViewHolder(RecyclerView.ViewHolder holder, int position) {
		final FeedListViewHolder feedHolder = (FeedListViewHolder) holder;
		final Feed feed = getItem(position);
		feedHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the open-detail event with the row's current position, then opens the
				// detail screen without the keyboard. If the row has already been removed,
				// RecyclerView reports `NO_POSITION` (-1) here.
				EventBus.getDefault().post(new FeedListFragment.Event(FeedListFragment.Event.TYPE_OPEN_FEED_DETAIL,
						feedHolder.getAdapterPosition()));
				FeedDetailActivity.instance(fragment, feed, false, "");
			}
		});

		AudioViewHolder.Callback audioViewCallback = new AudioViewHolder.Callback() {
			@Override
			public void onRefreshAudioView() {
				// Redraws only this row when its audio view changes state.
				notifyItemChanged(feedHolder.getAdapterPosition());
			}
		};
		PhotoViewHolder.Callback photoCallback = new PhotoViewHolder.Callback() {

			@Override
			public void clickPhoto(String url, Feed item, int position) {
				if (User.isLogin()) {
					EventHelper.sendOpenFeedPhotoEvent(new PhotoViewHolder.EventElement(feedHolder
							.getAdapterPosition(), feed, url));
				} else {
					// Casts the adapter context to Activity, so the host fragment must be attached
					// to an Activity.
					LoginDialogHelper.showLoginRequestDialog((Activity) getContext(), "需要登录才可以查看图片");
				}
			}
		};
		feedHolder.bindFeedListView(feed, audioViewCallback, photoCallback);

		feedHolder.feedCountView.bindFeedCountView(feed, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the counts area posts an event asking the list fragment to open the
				// flower fragment for this feed and position.
				EventBus.getDefault().post(new FeedListFragment.Event(feed, feedHolder.getAdapterPosition(),
						FeedListFragment.Event.TYPE_OPEN_POP_OUT_FLOWER_FRAGMENT));
			}
		}, new FeedCountView.Callback() {
			@Override
			public void onDelete() {
				// Deletion is left to the list fragment, which receives the row's position at tap
				// time.
				EventBus.getDefault().post(new FeedListFragment.Event(FeedListFragment.Event.TYPE_REMOVE_ITEM, feedHolder.getAdapterPosition()));
			}

			@Override
			public void onComment() {
				EventBus.getDefault().post(new FeedListFragment.Event(FeedListFragment.Event.TYPE_OPEN_FEED_DETAIL,
						feedHolder.getAdapterPosition()));
				// Commenting does the same as a row tap, except that the detail screen opens with
				// the keyboard raised.
				FeedDetailActivity.instance(fragment, feed, true, "");

			}
		}, true);

		feedHolder.floweredListView.bind(feed);
	}
}
