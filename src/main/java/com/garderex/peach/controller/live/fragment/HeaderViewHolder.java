/*
 * Builds the header row of a feed's comment list once, in the constructor: the feed's own content
 * through a FeedListViewHolder, a horizontal reward list inflated from a stub, and the feed's
 * count bar. Photo taps go to the comment fragment's OnClickCommentAt callback, and the reward
 * header opens the top-reward page. Count-bar actions are posted on the default EventBus rather
 * than called directly. Nothing is rebound later, so the holder keeps showing the feed it was
 * created with.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.live.view.FeedCountView;
import com.garderex.peach.controller.notification.view.AudioViewHolder;
import com.garderex.peach.controller.notification.view.PhotoViewHolder;
import com.garderex.peach.model.Feed;

import de.greenrobot.event.EventBus;

class HeaderViewHolder extends BaseRecyclerViewHolder {
    /**
     * Created on the Looper of the constructing thread, so the holder must be built on a thread
     * that has one, such as the main thread; the Handler is handed on to the feed view.
     */
    private Handler handler = new Handler();

    private final HorizontalListView rewardListView;
    private final FeedListViewHolder feedListViewHolder;

    public HeaderViewHolder(View itemView,
                            final Feed feed,
                            ImageLoader imageLoader,
                            final FeedCommentFragment.OnClickCommentAt at) {
        super(itemView);
        final Context context = itemView.getContext();
        feedListViewHolder = new FeedListViewHolder(
                handler,
                itemView.findViewById(R.id.feed_list_top),
                false,
                false,
                false,
                false,
                FeedListViewHolder.getFeedType(feed),
                imageLoader
        );
        feedListViewHolder.bindFeedListView(
                feed,
                new AudioViewHolder.Callback() {
                    @Override
                    public void onRefreshAudioView() {
                    }
                }, new PhotoViewHolder.Callback() {
                    @Override
                    public void clickPhoto(String imageUrl, Feed feed1, int position) {
                        at.onPhotoClick(imageUrl, feed);
                    }
                }
        );


        // A view stub can be inflated only once, after which the inflated layout takes its place,
        // so building a second holder on the same item view would fail here.
        ViewStubCompat viewStubCompat = (ViewStubCompat) itemView.findViewById(R.id.viewStub_reward);
        View rewardListViewInflate = viewStubCompat.inflate();
        rewardListView = (HorizontalListView) rewardListViewInflate.findViewById(R.id.reward_list);
        // The header click casts the item view's context to BaseFragmentActivity, so a tap throws
        // ClassCastException unless the holder lives in such an activity.
        rewardListView.initView(
                feed,
                context.getString(R.string.come_to_reward),
                context.getString(R.string.reward_top),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseFragmentActivity) context).openPage(
                                FeedTopRewardListFragment.instance(feed), null, 1, true);
                    }
                }
        );
        FeedCountView feedCountView = new FeedCountView(itemView.findViewById(R.id.rl_count_view));
        feedCountView.bindFeedCountView(feed, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the counts is not handled here; the event goes to whatever
                        // subscribes to FeedDetailActivity.Event on the default bus.
                        EventBus.getDefault().post(new FeedDetailActivity.Event(feed, 1, false));
                    }
                }, new FeedCountView.Callback() {
                    @Override
                    public void onComment() {
                    }

                    @Override
                    public void onDelete() {
                        // Deleting asks the detail screen, through an event, to set its result and
                        // close.
                        EventBus.getDefault().post(new FeedDetailActivity.Event(FeedDetailActivity.Event.TYPE_SET_RESULT_AND_CLOSE));
                    }
                }
                ,false);
    }


}
