/*
 * Binds Feed items into FeedListViewHolder rows and turns taps into EventBus events, activity
 * launches or login prompts. Each feed's view type comes from FeedListViewHolder.getFeedType and
 * is passed into the holder when it is created. Callbacks read getAdapterPosition at click time
 * rather than the bound position, so they follow rows that have moved. All holders share one
 * Handler and one ImageLoader.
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

import java.util.List;

import de.greenrobot.event.EventBus;

public class MyFeedListAdapter extends BaseRecyclerViewAdapter<Feed, FeedListViewHolder> implements
        IRecyclerViewIntermediary {

    final Fragment fragment;
    private final ImageLoader imageLoader;
    /**
     * new Handler() binds to the looper of the thread that builds the adapter, and every holder
     * gets this same instance.
     */
    private Handler handler = new Handler();

    public MyFeedListAdapter(@NonNull Fragment fragment, List<Feed> items) {
        super(fragment.getContext(), items);
        this.fragment = fragment;
        // One loader serves all rows and shows the large loading-photo drawable as its
        // placeholder.
        this.imageLoader = new ImageLoader(fragment.getContext(),
                R.drawable.ic_loading_photo_l);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, final int viewType) {
        View rootView = getRootView(parent, R.layout.item_live2);
        // Passing viewType lets the holder set itself up for that feed type, while every type
        // inflates the same item_live2 layout.
        return new FeedListViewHolder(handler, rootView, true, false, true, true, viewType,
                imageLoader);
    }


    @Override
    public int getItemViewType(int position) {
        return FeedListViewHolder.getFeedType(getItem(position));
    }

    @Override
    public List getItems() {
        // Returns the live backing list, not a copy.
        return items;
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FeedListViewHolder feedHolder = (FeedListViewHolder) holder;
        final Feed feed = getItem(position);

        feedHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open-detail event is posted before the activity starts, carrying the row's
                // current adapter position.
                EventBus.getDefault().post(new FeedListFragment.Event(FeedListFragment.Event.TYPE_OPEN_FEED_DETAIL, feedHolder.getAdapterPosition()));
                // An item tap passes false here, while the comment callback below passes true.
                FeedDetailActivity.instance(fragment, feed, false, "");
            }
        });

        feedHolder.bindFeedListView(feed, new AudioViewHolder.Callback() {
            @Override
            public void onRefreshAudioView() {
                // Rebinds only this row when its audio view changes state.
                notifyItemChanged(feedHolder.getAdapterPosition());
            }
        }, new PhotoViewHolder.Callback() {
            @Override
            public void clickPhoto(String url, Feed clickedFeed, int photoPosition) {
                // Only logged-in users can open a photo. Others get a login prompt instead.
                if (User.isLogin()) {
                    EventHelper.sendOpenFeedPhotoEvent(new PhotoViewHolder.EventElement(feedHolder
                            .getAdapterPosition(), feed, url));
                } else {
                    LoginDialogHelper.showLoginRequestDialog(((Activity) getContext()), "需要登录才可以查看图片");
                }
            }
        });

        feedHolder.feedCountView.bindFeedCountView(feed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flower button posts an event with the feed and its position instead of
                // opening anything itself.
                EventBus.getDefault().post(new FeedListFragment.Event(feed, feedHolder
                        .getAdapterPosition(), FeedListFragment.Event.TYPE_OPEN_POP_OUT_FLOWER_FRAGMENT));
            }
        }, new FeedCountView.Callback() {
            @Override
            public void onDelete() {
                // Only tells the RecyclerView that the row at the current position is gone.
                notifyItemRemoved(feedHolder.getAdapterPosition());
            }

            @Override
            public void onComment() {
                EventBus.getDefault().post(new FeedListFragment.Event(FeedListFragment.Event.TYPE_OPEN_FEED_DETAIL, feedHolder
                        .getAdapterPosition()));
                // Same event as an item tap, but the detail screen is launched with true.
                FeedDetailActivity.instance(fragment, feed, true, "");
            }
        }, true);

        // The flowered list binds last, from the same feed.
        feedHolder.floweredListView.bind(feed);
    }
}
