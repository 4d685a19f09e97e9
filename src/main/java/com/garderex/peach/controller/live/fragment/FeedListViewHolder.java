/*
 * Holds the views of one feed row. The constructor inflates optional view stubs according to its
 * flags and content type, and bindFeedListView then fills the person info and the type-specific
 * content. viewType is fixed when the holder is built, so a holder binds correctly only feeds
 * whose getFeedType matches it. The static helpers decide a feed's type, whether the current user
 * has paid for it, and whether they own it.
 */
package com.garderex.peach.controller.live.fragment;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.view.PersonInfoViewHolder;
import com.garderex.peach.controller.live.view.FeedCountView;
import com.garderex.peach.controller.live.view.FlowPhotoLayout;
import com.garderex.peach.controller.live.view.FloweredListView;
import com.garderex.peach.controller.notification.view.AudioViewHolder;
import com.garderex.peach.controller.notification.view.PhotoViewHolder;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

/**
 * Audio and photo rows get an AudioViewHolder or PhotoViewHolder with the given handler; text-only
 * rows get neither.
 */
public class FeedListViewHolder extends BaseRecyclerViewHolder {
  
  /**
   * These values are what getFeedType returns and what the constructor's type parameter expects.
   */
  public static final int TYPE_TEXT_ONLY = 0;
  public static final int TYPE_PHOTO = 1;
  public static final int TYPE_AUDIO = 2;
  /**
   * Stays null unless initFloweredList was true.
   */
  public FloweredListView floweredListView;
  FlowPhotoLayout photoLayout;
  private final PersonInfoViewHolder personInfoViewHolder;
  /**
   * Stays null unless initFeedCountView was true.
   */
  public FeedCountView feedCountView;

  private AudioViewHolder audioViewHolder;
  private PhotoViewHolder photoViewHolder;
  private final int viewType;
  /**
   * Stays null unless initRewardList was true.
   */
  HorizontalListView rewardListView;

  public FeedListViewHolder(Handler handler, View rootView,
                            boolean initFloweredList, boolean initRewardList,
                            boolean initFeedCountView,
                            boolean isMySelf,
                            int type,ImageLoader imageLoader) {
    super(rootView);
    // Binding happens first so that the findById lookups below search the fully bound root view.
    ButterKnife.bind(this, rootView);
    this.viewType = type;

    // Person info is created for every row type, since bindFeedListView always fills it.
    personInfoViewHolder = new PersonInfoViewHolder(ButterKnife.findById(rootView, R.id.rl_feed_person_info),imageLoader);

    if(initFeedCountView) {
      View feedCountView = ButterKnife.findById(rootView, R.id.rl_count_view);
      this.feedCountView = new FeedCountView(feedCountView);
    }

    if (initFloweredList) {
      ViewStubCompat vsFlowerList = ButterKnife.findById(rootView, R.id.viewStub_flowered_list);
      // A ViewStub can be inflated only once, so each stub here is inflated once per holder.
      floweredListView = new FloweredListView(vsFlowerList.inflate(), isMySelf);
    }

    if(initRewardList) {
      ViewStubCompat viewStubCompat = ButterKnife.findById(rootView, R.id.viewStub_reward);
      rewardListView = (HorizontalListView) viewStubCompat.inflate().findViewById(R.id.reward_list);
    }
    
    // Only photo and audio rows build a sub-holder. For other types both stay null, and
    // bindFeedListView skips them through the same switch.
    switch (type) {
      case TYPE_PHOTO:
        ViewStubCompat vsImg = ButterKnife.findById(rootView, R.id.viewStub_photo);
        FlowPhotoLayout photoLayout = (FlowPhotoLayout) vsImg.inflate();
        photoLayout.setImageLoader(imageLoader);
        this.photoLayout = photoLayout;
        photoViewHolder = new PhotoViewHolder(photoLayout,handler);
        break;

      case TYPE_AUDIO:
        ViewStubCompat vsAudio = ButterKnife.findById(rootView, R.id.viewStub_audio);
        LinearLayout audioLayout = (LinearLayout) vsAudio.inflate();
        audioViewHolder = new AudioViewHolder(audioLayout, handler);
        break;

      default:
        break;
    }
  }

  public static boolean notPayFeed(Feed feed) {
    // When no user is logged in the given count is 0, so any positive price counts as unpaid.
    int flowCount = User.current() == null? 0 :feed.getFlowerCount(User.current());
    // For example, a price of 5 with 3 flowers given returns true, and with 5 given it returns
    // false.
    return feed.getFlowerPrice() > flowCount;
  }

  public static boolean isFeedOwner(Feed feed) {
    // Compares the owner's object id with the logged-in user's id; the feed must have a non-null
    // owner.
    return feed.getOwner().getObjectId().equals(User.current() == null ? "" : User.current().getObjectId());
  }

  public static int getFeedType(Feed feed) {
    // Audio takes precedence: a feed with an audio URL and 3 images is TYPE_AUDIO. getImgUrls()
    // must be non-null.
    return !TextUtils.isEmpty(feed.getAudioUrl()) ?
            TYPE_AUDIO :
            feed.getImgUrls().size() > 0 ?
                    TYPE_PHOTO :
                    TYPE_TEXT_ONLY;
  }

  @NonNull
  public void bindFeedListView(Feed feed,
                               AudioViewHolder.Callback audioCallback,
                               PhotoViewHolder.Callback photoCallback) {
    personInfoViewHolder.bindFeedPersonInfo(feed.getOwner(),
            feed.getCreatedAt(),
            feed.getTextContent());

    // Uses the viewType chosen at construction, so the matching sub-holder is always present.
    switch (viewType) {
      case TYPE_PHOTO:
        photoViewHolder.bindImageView(feed, photoCallback);
        break;

      case TYPE_AUDIO:
        audioViewHolder.bindAudioView(feed, audioCallback);
        break;

      default:
        break;
    }

  }

}
