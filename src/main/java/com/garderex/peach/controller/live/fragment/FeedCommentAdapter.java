/*
 * Recycler adapter for a comment list. Each row shows the commenter's avatar and nickname, a line
 * with the 1-based comment index and a relative time, and the comment text. A leading "@mention"
 * in the text is split off into its own view. In each holder, the comment button passes the row's
 * user, read from the tag set during population, to OnClickCommentAt, while the avatar and
 * nickname open HomepageActivity for that user.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.dallelix.common.view.IRecyclerViewIntermediary;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.controller.anchor.controller.HomepageActivity;
import com.garderex.peach.model.Comment;
import com.garderex.peach.model.User;

import java.util.List;

/**
 * getViewHolder, populateViewHolder and getItems are the three hooks implemented for the recycler
 * view.
 */
public class FeedCommentAdapter extends BaseRecyclerViewAdapter<Comment, FeedCommentAdapter.ViewHolder> implements IRecyclerViewIntermediary {
    private final FeedCommentFragment.OnClickCommentAt onClickCommentAt;
    private final ImageLoader imageLoader;

    public FeedCommentAdapter(
            Context context,
            ImageLoader imageLoader,
            List<Comment> items,
            FeedCommentFragment.OnClickCommentAt onClickCommentAt)
    {
        super(context, items);
        this.onClickCommentAt = onClickCommentAt;
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same row layout, and each holder receives the shared comment
        // callback.
        return new ViewHolder(getRootView(parent, R.layout.item_live_comment), onClickCommentAt);
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Comment comment = getItem(position);
        // Every comment is expected to carry a user, because its fields are read immediately.
        final User user = comment.getUser();
        // The default image is passed as the drawable argument while the avatar URL loads.
        imageLoader.load(
                user.getImgUrl(),
                viewHolder.avatarView,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_default_image));

        // An empty string is passed as the fallback text for the nickname.
        ViewHelper.setTextView(viewHolder.nicknameView, user.getNickname(), "");
        bindCreatedAt(viewHolder, comment);
        bindContent(viewHolder, comment);

        // The tag must be reset on every bind because holders are recycled. The button's listener
        // reads the user from this tag at click time.
        viewHolder.commentBtn.setTag(user);
        // Rebinds the avatar and nickname click handlers to the current row's user.
        viewHolder.bind(user);
    }

    @Override
    public List getItems() {
        return items;
    }

    private void bindCreatedAt(
            ViewHolder viewHolder,
            Comment comment
    ) {
        // If a NullPointerException occurs, its trace is printed and the time view keeps its
        // previous text.
        try {
            final String created_at = DateUtils.getDateDistanceFromNow(
                    comment.getCreatedAt(), DateUtils.TIME_FORMAT_3);
            // The stored index is 0-based, so it is shown plus one; for example, index 0 is shown
            // as 1.
            final int index = comment.getIndex() + 1;
            // The format string places the index first and the relative time second.
            viewHolder.createdAtView.setText(
                    String.format("第%1$d楼：%2$s", index, created_at));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void bindContent(
            ViewHolder viewHolder,
            Comment comment
    ) {
        final String content = comment.getContent();
        // Empty or null content hides the mention view and clears the text, so no stale text from
        // a recycled row remains.
        if (TextUtils.isEmpty(content)) {
            viewHolder.toPersonView.setVisibility(View.GONE);
            viewHolder.commentTextView.setText("");
        } else if (content.startsWith("@")) {

            bindAtContent(viewHolder, content);
        } else {
            viewHolder.toPersonView.setVisibility(View.GONE);
            viewHolder.commentTextView.setText(content);
        }
    }

    private void bindAtContent(
            ViewHolder viewHolder,
            String content
    ) {
        // The content is split at the first whitespace only. For example, "@Tom hi there" gives
        // ["@Tom", "hi there"], while "@Tom" alone gives ["@Tom"].
        final String[] contents = content.split("\\s", 2);
        if (contents.length == 1) {
            // A bare mention with no body shows only the mention view, and the comment text is
            // left empty.
            bindToPerson(viewHolder, contents[0]);
            viewHolder.commentTextView.setText("");
        } else if (contents.length == 2) {
            bindAtParts(viewHolder, contents);
        } else {
            viewHolder.toPersonView.setVisibility(View.GONE);
            viewHolder.commentTextView.setText("");
        }
    }

    private void bindAtParts(
            ViewHolder viewHolder,
            String[] contents
    ) {
        // The mention keeps its leading "@".
        final String toPerson = contents[0];
        setToPersonText(viewHolder, toPerson);
        // Everything after the first whitespace is kept as the body, including any further spaces.
        viewHolder.commentTextView.setText(contents[1]);
    }

    private void bindToPerson(
            ViewHolder viewHolder,
            String toPerson
    ) {
        setToPersonText(viewHolder, toPerson);
    }

    private void setToPersonText(
            ViewHolder viewHolder,
            String person
    ) {
        // The mention view is shown only when the person text is non-empty; otherwise it is
        // hidden.
        if ( ! TextUtils.isEmpty(person)) {
            viewHolder.toPersonView.setVisibility(View.VISIBLE);
            viewHolder.toPersonView.setText(person);
        } else {
            viewHolder.toPersonView.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends BaseRecyclerViewHolder {
        public final ImageView avatarView;
        public final TextView nicknameView;
        public final TextView createdAtView;
        public final TextView commentTextView;
        public final TextView toPersonView;
        public final RelativeLayout commentBtn;

        public ViewHolder(
                View itemView,
                final FeedCommentFragment.OnClickCommentAt onClickCommentAt
        ) {
            super(itemView);
            // Looks up each row view once through the base holder's get, so binding does not
            // search the view tree again.
            avatarView = (ImageView) get(R.id.iv_avatar);
            nicknameView = (TextView) get(R.id.tv_nickname);
            createdAtView = (TextView) get(R.id.tv_created_time);
            commentTextView = (TextView) get(R.id.tv_text_comment);
            toPersonView = (TextView) get(R.id.tv_to_person);
            commentBtn = (RelativeLayout) get(R.id.rl_comment);
            // Set once per holder, this listener reads the user from the view tag, so it follows
            // whichever row the holder currently shows.
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 评论Ta
                    onClickCommentAt.onCommentAtUser((User) v.getTag());
                }
            });
        }

        /**
         * Creates a new listener on every bind, capturing this row's user for both the avatar and
         * the nickname.
         */
        public void bind(final User user) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item view's context is cast to Activity to open the user's homepage.
                    HomepageActivity.instance((Activity) itemView.getContext(), user);
                }
            };

            avatarView.setOnClickListener(listener);
            nicknameView.setOnClickListener(listener);
        }
    }
}
