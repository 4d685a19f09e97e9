/*
 * Turns a list of User into rows of a recycler list for one relationship type. The adapter only
 * creates holders and hands each its item; each ViewHolder decides in its constructor, from the
 * type, whether the row gets a follow toggle (followees) or a right arrow (others). bind fills
 * nickname, signature and avatar, tags the row with its user and, for followees, asks
 * User.current().hasFollow to set the toggle. Row and avatar clicks open that user's homepage, and
 * the toggle reads the row tag to know which user to act on.
 */
package com.garderex.peach.controller.relationship.controller;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.dallelix.common.view.IRecyclerViewIntermediary;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.controller.anchor.controller.HomepageActivity;
import com.garderex.peach.controller.relationship.utils.RelationshipHelper;
import com.garderex.peach.controller.setting.view.AvatarView;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

import java.util.List;

public class RelationshipAdapter
        extends BaseRecyclerViewAdapter<User, RelationshipAdapter.ViewHolder>
        implements IRecyclerViewIntermediary {

    /**
     * Set once and passed to every holder, so all rows of one adapter share one layout variant.
     */
    private int relationshipType;

    protected RelationshipAdapter(List<User> users, int relationshipType) {
        super(users);
        this.relationshipType = relationshipType;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_relationship; viewType is not consulted.
        return new ViewHolder(getRootView(parent, R.layout.item_relationship), relationshipType);
    }

    /**
     * The cast relies on every holder coming from getViewHolder.
     */
    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bind(getItem(position));
    }

    @Override
    public List getItems() {
        return items;
    }

    public static class ViewHolder extends BaseRecyclerViewHolder{

        @Bind(R.id.tv_nickname)
        TextView tvNickname;

        @Bind(R.id.tv_signature)
        TextView tvSignature;

        @Bind(R.id.viewStub_follow)
        ViewStubCompat viewStubFollow;

        @Bind(R.id.viewStub_right_arrow)
        ViewStubCompat viewStubRightArrow;

        private final int relationshipType;

        /**
         * Only assigned for followee rows; stays null for other types.
         */
        TextView followButton;

        public ViewHolder(final View itemView, int relationshipType) {
            super(itemView);
            // Must run before the stubs are used below, since it fills viewStubFollow and
            // viewStubRightArrow.
            ButterKnife.bind(this, itemView);
            this.relationshipType = relationshipType;

            // The user is read from the row tag at click time, so a recycled row opens whichever
            // user bind tagged last; before any bind the tag is null and the click does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    User user = (User)view.getTag();
                    if (user != null) {
                        // The cast requires the row's context to be an Activity.
                        HomepageActivity.instance((Activity) itemView.getContext(), user);
                    }
                }
            });

            // Stubs are inflated here once per holder rather than in bind, because a ViewStub can
            // be inflated only once while bind runs on every reuse.
            if (relationshipType == RelationshipLoader.TYPE_FOLLOWEE) {
                // The cast requires the stub's layout root to be a TextView.
                followButton = (TextView) viewStubFollow.inflate();

                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The selection at click time is both passed to toggleFollow and kept for
                        // the success handler.
                        final boolean selected = view.isSelected();
                        User user = (User) itemView.getTag();
                        if (user != null) {
                            User.current().toggleFollow(selected, user.getObjectId(), new Callback() {
                                @Override
                                public void success(Object result) {
                                    handleToggleResult((Boolean) result);
                                }

                                public void handleToggleResult(Boolean aBoolean) {
                                    // The new state is the opposite of the click-time selection: a
                                    // selected button becomes not followed, an unselected one
                                    // followed.
                                    boolean hasFollow = !selected;
                                    RelationshipHelper.setRelationship(getContext(), followButton, hasFollow);
                                }

                                @Override
                                public void failure(int errorCode, String errorMsg) {
                                    // On failure the button keeps its state and only a toast for
                                    // errorCode is shown.
                                    CallbackHelper.showErrorToaster(itemView.getContext(), errorCode);
                                }
                            });
                        }
                    }
                });
            } else {
                // Non-followee rows get only the arrow, with no follow control.
                viewStubRightArrow.inflate();
            }
        }

        public void bind(User user) {
            ViewHelper.setTextView(tvNickname, user.getNickname(), "");
            // An empty or null signature hides the line; a row reused for a user with one shows
            // it again.
            if (TextUtils.isEmpty(user.getSignature())) {
                tvSignature.setVisibility(View.GONE);
            } else {
                tvSignature.setVisibility(View.VISIBLE);
                ViewHelper.setTextView(tvSignature, user.getSignature(), "");
            }
            // A new AvatarView is built on each bind, with a listener that opens this user's
            // homepage.
            new AvatarView(itemView, user, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageActivity.instance((Activity) itemView.getContext(), user);
                }
            });
            // This tag is what the row and follow-button listeners read.
            itemView.setTag(user);

            if (relationshipType == RelationshipLoader.TYPE_FOLLOWEE) {
                // The toggle is set only when hasFollow answers; on failure the button keeps
                // whatever state it had.
                User.current().hasFollow(user, new Callback() {
                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        //noop
                    }

                    @Override
                    public void success(Object result) {
                        handleFollowResult((Boolean) result);
                    }

                    public void handleFollowResult(Boolean isFollowed) {
                        RelationshipHelper.setRelationship(getContext(), followButton, isFollowed);
                    }
                });
            }
        }
    }
}
