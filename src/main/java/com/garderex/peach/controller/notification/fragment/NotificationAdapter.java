/*
 * Binds notification rows from a database cursor to list items, each showing who acted, the
 * related feed's photo, text and audio, and optionally a reply button. Column indexes are resolved
 * once per cursor into mFrom, so rows are read by their position in the projection. Binding stores
 * the row's values on the holder and then starts a chain of asynchronous fetches: user, then feed,
 * then comment when the notification names one. The feed and comment steps draw only if the holder
 * still carries the same NotificationData, and a feed that no longer exists gets its row deleted
 * through the content resolver.
 */
package com.garderex.peach.controller.notification.fragment;

import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseRecyclerViewCursorAdapter;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.PersonInfoViewHolder;
import com.garderex.peach.controller.live.fragment.FeedDetailActivity;
import com.garderex.peach.controller.notification.view.AudioViewHolder;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Comment;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.NotificationContract;
import com.garderex.peach.model.NotificationData;
import com.garderex.peach.model.User;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseRecyclerViewCursorAdapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Passed to every holder that is created and decides whether its reply stub is inflated; fixed
     * for the adapter's lifetime.
     */
    private final boolean replyEnabled;
    private final ImageLoader imageLoader;
    final Fragment fragment;

    /**
     * One Handler, created on the thread that builds the adapter, is shared by every holder's
     * AudioViewHolder.
     */
    private Handler handler = new Handler();

    /**
     * Order matters: mFrom[i] holds the cursor index of projection[i], so binding reads text at 1,
     * data at 3 and createdAt at 4, and reordering this array shifts those reads.
     */
    private final String[] projection = {
            "_id",
            "text",
            "type",
            "data",
            "createdAt",
    };

    public NotificationAdapter(Fragment fragment, Cursor c, boolean replyEnabled) {
        super(fragment.getContext(), c);
        this.fragment = fragment;
        this.replyEnabled = replyEnabled;
        // A single ImageLoader is shared by the adapter's holders for both the cover image and the
        // person info view.
        imageLoader = new ImageLoader(fragment.getContext(), R.drawable.ic_default_image);
        // Must run before any row is bound, because onBindViewHolder indexes mFrom directly.
        resolveColumns(c, projection);
    }

    /**
     * Null while there is no cursor; otherwise it holds one column index per projection entry.
     */
    protected int[] mFrom;
    private void resolveColumns(Cursor cursor, String[] projection) {
        if (cursor != null) {
            int projectionLength = projection.length;
            // The array is reused when its length already matches, so swapping cursors does not
            // allocate each time.
            if (mFrom == null || mFrom.length != projectionLength) {
                mFrom = new int[projectionLength];
            }
            for (int i = 0; i < projectionLength; i++) {
                // getColumnIndexOrThrow throws when a column is missing, so a cursor lacking a
                // projected column fails here, at construction or swap, not during binding.
                mFrom[i] = cursor.getColumnIndexOrThrow(projection[i]);
            }
        } else {
            // Cleared so indexes from a previous cursor are never used against a different one.
            mFrom = null;
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_comment2 whatever the viewType, and each holder gets the shared
        // handler and loader.
        View view = getRootView(parent, R.layout.item_comment2);
        return new NotificationViewHolder(view, handler, replyEnabled, imageLoader);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Columns are resolved against the new cursor before the base class swaps it in, so mFrom
        // already matches when rows are rebound.
        resolveColumns(newCursor, projection);
        return super.swapCursor(newCursor);
    }


    @Override
    public void onBindViewHolder(NotificationViewHolder holder, Cursor cursor) {
        // The row's own values are read now: the fetches answer later, when the cursor has moved
        // and the holder may show another row (a late answer for an earlier row is then dropped).
        holder.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        // mFrom[4] holds epoch milliseconds, turned straight into a Date.
        holder.text = cursor.getString(mFrom[1]);
        holder.createdAt = new Date(cursor.getLong(mFrom[4]));
        // fastjson builds a new NotificationData on each bind, and the callbacks compare it by
        // reference to tell whether the holder was rebound meanwhile.
        NotificationData notificationData = JSON.parseObject(cursor.getString(mFrom[3]), NotificationData.class);
        holder.notificationData = notificationData;
        // The item's views are changed only by the fetch chain below, not during this call.
        fetchUser(holder, cursor, notificationData);
    }

    public void fetchUser(final NotificationViewHolder holder, final Cursor cursor, final NotificationData notificationData) {
        User.fetch(notificationData.getFrom(), new Callback() {
            @Override
            public void success(Object ret) {
                // The result is taken as a List<User>. Only the first user is used, and an empty
                // list ends the chain without drawing.
                onUsersFetched((List<User>) ret);
            }

            public void onUsersFetched(List<User> users) {
                if (users.size() != 0) {
                    fetchFeed(users.get(0), notificationData, holder, cursor);
                }
            }

            @Override
            public void failure(int errorCode, String error) {
                // A failure only shows an error toast for the code and leaves the holder as it
                // was.
                CallbackHelper.showErrorToaster(getContext(), errorCode);
            }
        }, true);
    }

    public void fetchFeed(final User user, final NotificationData notificationData, final NotificationViewHolder holder, final Cursor cursor) {
        Feed.fetch(notificationData.getFeed(), new Callback() {
            @Override
            public void success(Object ret) {
                onFeedFetched((Feed) ret);
            }

            public void onFeedFetched(Feed currentFeed) {
                // This is an identity check, not equals; it holds because every bind parses a
                // fresh NotificationData.
                if (holder.notificationData != notificationData) {
                    return;
                }
                if (currentFeed != null) {
                    // With a comment id, person info is drawn only once the comment arrives;
                    // without one it is drawn now. Audio and photo are drawn in both cases without
                    // waiting.
                    if (!TextUtils.isEmpty(notificationData.getComment())) {
                        fetchComment(currentFeed, notificationData, holder, user, cursor);
                    } else {
                        holder.personInfoViewHolder.bindFeedPersonInfo(user, holder.createdAt, holder.text);
                    }
                    bindAudio(currentFeed, holder);
                    holder.bindPhotoLikeFeed(currentFeed);

                } else{
                    // The feed no longer exists, so the stale notification row is removed
                    if (cursor != null) {
                        // The id saved on the holder at bind time is used, not the cursor, which
                        // may have moved; it is matched against _id with LIKE.
                        String[] selArgs = {String.valueOf(holder.rowId)};
                        getContext().getContentResolver().delete(NotificationContract.NotificationEntry.CONTENT_URI,"_id LIKE ?" , selArgs);
                    }
                }
            }

            @Override
            public void failure(int errorCode, String error) {
                CallbackHelper.showErrorToaster(getContext(), errorCode);
            }
        });
    }

    public void fetchComment(final Feed currentFeed, final NotificationData notificationData, final NotificationViewHolder holder, final User user, final Cursor cursor) {
        Comment.fetch(notificationData.getComment(), new Callback() {
            @Override
            public void success(Object ret) {
                onCommentsFetched((List<Comment>) ret);
            }

            public void onCommentsFetched(List<Comment> comments) {
                if (holder.notificationData != notificationData) {
                    return;
                }
                // Only a non-empty result draws person info and wires the reply button, so for
                // such a notification an empty list leaves those views untouched.
                if (comments.size() > 0) {
                    holder.personInfoViewHolder.bindFeedPersonInfo(user, holder.createdAt, holder.text);
                    // The nickname is handed on to the feed detail screen when reply is clicked.
                    holder.bindReplyView(currentFeed, user.getNickname());
                }
            }

            @Override
            public void failure(int errorCode, String error) {
                CallbackHelper.showErrorToaster(getContext(), errorCode);
            }
        });
    }

    private void bindAudio(Feed feed, NotificationViewHolder holder) {
        // TextUtils.isEmpty also covers a null URL; hiding the wrapper keeps a recycled holder
        // from showing a previous feed's audio.
        if (!TextUtils.isEmpty(feed.getAudioUrl())) {
            holder.flAudioWapper.setVisibility(View.VISIBLE);
            holder.audioViewHolder.bindAudioView(feed, new AudioViewHolder.Callback() {
                @Override
                public void onRefreshAudioView() {
                    // A refresh request rebinds the whole list, which restarts the fetch chain for
                    // every visible row.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.flAudioWapper.setVisibility(View.GONE);
        }
    }

    /**
     * Not static, so its click handlers can reach the adapter's fragment to open the feed detail
     * screen.
     */
    public class NotificationViewHolder extends BaseRecyclerViewHolder {
        @Bind(R.id.iv_feed_cover)
        ImageView ivFeedCover;

        @Bind(R.id.tv_feed_content)
        TextView tvFeedContent;

        @Bind(R.id.notification_photo_component)
        LinearLayout notifyPhotoRootView;

        @Bind(R.id.fl_audio_wapper)
        FrameLayout flAudioWapper;

        public final PersonInfoViewHolder personInfoViewHolder;

        public AudioViewHolder audioViewHolder;
        private Button replyButton;
        long rowId;
        String text;
        Date createdAt;
        NotificationData notificationData;
        private final ImageLoader imageLoader;

        public NotificationViewHolder(View itemView, Handler handler, boolean replyEnabled, ImageLoader imageLoader) {
            super(itemView);
            // Fills the four annotated fields through the generated binder, so a layout missing
            // any of them fails here.
            ButterKnife.bind(this, itemView);
            this.imageLoader = imageLoader;
            audioViewHolder = new AudioViewHolder(ButterKnife.findById(itemView, R.id.ll_live_audio), handler);
            personInfoViewHolder = new PersonInfoViewHolder(ButterKnife.findById(itemView, R.id.rl_feed_person_info), imageLoader);
            // The stub is inflated once per holder, in the constructor; with replies disabled
            // replyButton stays null.
            if (replyEnabled) {
                ViewStubCompat stubCompat = ButterKnife.findById(itemView, R.id.viewStub_reply);
                this.replyButton = (Button) stubCompat.inflate();

            }
        }

        public void bindReplyView(final Feed currentFeed, final String userNickName) {
            // Skips holders built without replies. Each call replaces the previous listener, so a
            // rebound holder opens its current feed.
            if (replyButton != null) {
                replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedDetailActivity.instance(fragment, currentFeed, true, userNickName);
                    }
                });
            }
        }

        public void bindPhotoLikeFeed(final Feed currentFeed) {
            // Only the first image URL is loaded as the cover; with no images the whole photo
            // block is hidden.
            if (currentFeed.getImgUrls().size() > 0) {
                notifyPhotoRootView.setVisibility(View.VISIBLE);

                notifyPhotoRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opened with false and an empty string, unlike the reply button, which
                        // passes true and the user's nickname.
                        FeedDetailActivity.instance(fragment, currentFeed, false, "");
                    }
                });
                imageLoader.load(currentFeed.getImgUrls().get(0), ivFeedCover);
                ViewHelper.setTextView(tvFeedContent, currentFeed.getTextContent(), "");
            } else {
                notifyPhotoRootView.setVisibility(View.GONE);
            }
        }
    }
}
