/*
 * Shows who sent flowers to a feed and, for the owner in their own view, the total count. bind
 * records the feed and starts an asynchronous User.fetch. The callback renders the senders into
 * one TextView only while the view is still bound to that same feed, so a recycled row never shows
 * another feed's list. A failed fetch is retried once, and a second failure hides the list.
 */
package com.garderex.peach.controller.live.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.BaseButterKnifeView;
import com.garderex.peach.controller.live.fragment.FeedListViewHolder;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import java.util.List;
import java.util.Map;

public class FloweredListView extends BaseButterKnifeView {
    static final String tag = FloweredListView.class.getSimpleName();

    @Bind(R.id.tv_flowered)
    TextView tvFlowered;
    @Bind(R.id.tv_total_flower)
    TextView tvTotalFlower;
    @Bind(R.id.ll_flowered)
    LinearLayout llFlowered;

    private final boolean isOwnView;
    // The feed last bound: a fetch for an earlier one (of a recycled row) is not shown.
    private Feed feed;

    public FloweredListView(View itemView, boolean isOwnView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.isOwnView = isOwnView;
    }

    public void bind(Feed feed) {
        this.feed = feed;
        Map<String, Integer> flowers = feed.getFlowers();
        if (flowers != null && flowers.size() > 0) {
            // The previous feed's senders are not shown while this one's are fetched.
            tvFlowered.setText("");
            fetchFlowers(feed, true);
        } else {
            // With no flowers there is no fetch, and the list hides at once. llFlowered becomes
            // visible again only when renderFlowers finds senders.
            llFlowered.setVisibility(View.GONE);
        }
        int flowerSum = feed.getFlowerSum();

        // All three conditions must hold, so a sum of 0 hides the total even for the owner.
        if (isOwnView && flowerSum != 0 && FeedListViewHolder.isFeedOwner(feed)) {
            tvTotalFlower.setVisibility(View.VISIBLE);
            // A sum of 12 reads "12 朵".
            String text = CompatibilityHelper.format("%d 朵", flowerSum);
            ViewHelper.setTextView(tvTotalFlower, text, "");
        } else {
            tvTotalFlower.setVisibility(View.GONE);
        }
    }

    /**
     * allowRetry is true on the call from bind and false on the retry, which caps attempts at two.
     * It is also forwarded to User.fetch.
     */
    final void fetchFlowers(final Feed feed, final boolean allowRetry) {
        User.fetch(feed, new Callback() {
            @Override
            public void success(Object data) {
                List<User> users = (List<User>) data;
                // Identity check: if the row was rebound while this request ran, the result
                // belongs to another feed and is dropped.
                if (feed == FloweredListView.this.feed) {
                    renderFlowers(users);
                }
            }

            // Rebuilds the text from empty, with one "name x count" entry per user that has an id.
            // Users A with 3 and B with 1 give "A x 3  ,  B x 1". Counts come from the feed, and a
            // blank nickname shows as "匿名".
            public void renderFlowers(List<User> users) {
                int userCount = users.size();
                if (userCount > 0) {
                    llFlowered.setVisibility(View.VISIBLE);
                    tvFlowered.setText("");
                    for (int index = 0; index < userCount; index++) {
                        User user = users.get(index);
                        String nickname = user.getString("nickname");
                        int flowerCount = feed.getFlowerCount(user);
                        String id = user.getObjectId();
                        if (TextUtils.isEmpty(nickname)) {
                            nickname = "匿名";
                        }
                        if (!TextUtils.isEmpty(id)) {
                            String cnt = String.valueOf(flowerCount);
                            if (index == 0) {
                                tvFlowered.append(CompatibilityHelper.format("%1$s x %2$s", nickname, cnt));
                            } else {
                                tvFlowered.append(CompatibilityHelper.format("  ,  %1$s x %2$s", nickname, cnt));
                            }
                        }
                    }
                } else {
                    llFlowered.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                // A failure for a stale feed neither retries nor hides the newer feed's list.
                if (feed != FloweredListView.this.feed) {
                    return;
                }
                if (allowRetry) {
                    fetchFlowers(feed, false);
                } else {
                    CallbackHelper.normalLog(tag, errorCode, errorMsg);
                    llFlowered.setVisibility(View.GONE);
                }
            }
        }, allowRetry);
    }
}
