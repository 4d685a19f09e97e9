/*
 * Hosts `FeedCommentFragment` for a single feed. The feed travels through the application's model
 * store, keyed by object id, and only the id goes into the intent. `onCreate` looks the feed up
 * and, if it is gone, shows a toast and finishes. Event-bus events then switch the content: open
 * comments again, open the reward list, or set the result and close.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.notification.view.PhotoViewHolder;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import junit.framework.Assert;

public class FeedDetailActivity extends BaseFragmentActivity {

	private Feed feed;
	private FeedCommentFragment commentFragment;
	private boolean popOutKeyboard;
	private String toPerson;

	@Override
	public int getLayoutId() {
		return R.layout.activity_live_detail2;
	}

	/**
	 * Registers the feed before starting, because `onCreate` can only find it through
	 * `PeachApplication.getModel`. It is started for result with code 1 from the fragment, so that
	 * fragment's `onActivityResult` receives the reply.
	 */
	public static void instance(final Fragment fragment, final Feed feed, boolean
			 popOutKeyboard, String toPerson) {
		PeachApplication.addModel(feed);
		final Intent intent = new Intent(fragment.getContext(), FeedDetailActivity.class);
		intent.putExtra("feedId", feed.getObjectId());
		intent.putExtra("popOutKeyboard", popOutKeyboard);
		intent.putExtra("toPerson", toPerson);
		fragment.startActivityForResult(intent, 1);
	}

	@Override
	public boolean onRegisterNormalEvent() {
		return true;
	}

	@Override
	public boolean hasNestedFragment() {
		return true;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `getExtras()` is dereferenced directly, so callers must start this activity through
		// `instance` or another intent carrying extras.
		this.feed = (Feed) PeachApplication.getModel(getIntent().getExtras().getString
				("feedId"));
		if (null == this.feed) {
			ToastHelper.sendMsg(FeedDetailActivity.this, getString(R
					.string.open_err_plz_reopen));
			finish();
		} else {
			this.popOutKeyboard = getIntent().getExtras().getBoolean("popOutKeyboard", false);
			this.toPerson = getIntent().getExtras().getString("toPerson", "");
			// RESULT_OK is set as soon as the feed is found, so leaving with the back button also
			// reports OK to the caller.
			setResult(RESULT_OK);
			Assert.assertNotNull(this.feed);
			commentFragment = FeedCommentFragment.instance(feed, popOutKeyboard, toPerson);
			bindFragment(commentFragment, R.id.content, null, false);
		}
	}

	/**
	 * Each constructor fills the fields one type needs: `TYPE_OPEN_REWARD_LIST` reads `feed`,
	 * `TYPE_OPEN_COMMENT` reads `showKeyboard`, and `TYPE_SET_RESULT_AND_CLOSE` needs only `type`.
	 */
	public static class Event {
		public Feed feed;
		public int type;
		public boolean showKeyboard;
		public static final int TYPE_OPEN_COMMENT = 0;
		public static final int TYPE_OPEN_REWARD_LIST = 1;
		public static final int TYPE_SET_RESULT_AND_CLOSE = 2;
		public PhotoViewHolder.EventElement eventElement;

		public Event(int type) {
			this.type = type;
		}

		public Event(Feed feed, int type, boolean showKeyboard) {
			this.feed = feed;
			this.type = type;
			this.showKeyboard = showKeyboard;
		}

		public Event(int type, PhotoViewHolder.EventElement eventElement) {
			this.type = type;
			this.eventElement = eventElement;
		}
	}

	public void onEventMainThread(Event event) {
		switch (event.type) {
			case Event.TYPE_OPEN_COMMENT:
				// Uses this activity's `feed`, not `event.feed`, with the event's keyboard flag
				// and no nickname to mention.
				bindFragment(FeedCommentFragment.instance(feed, event.showKeyboard, ""), R.id.content,
						null, true);
				break;

			case Event.TYPE_OPEN_REWARD_LIST:
				if (User.isLogin()) {
					// 0x2 is the (fade) animation of the page; after a purchase the header is
					// rebuilt by FeedCommentFragment.Event.
					openPage(PopOutFlowerFragment.instance(event.feed), null, 0x2, false);
				} else {
					LoginDialogHelper.showLoginRequestDialog(this, getString(R.string
							.flower_need_login));
				}
				break;

			case Event.TYPE_SET_RESULT_AND_CLOSE:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				// Any type other than the three constants is rejected by throwing.
				throw new IllegalArgumentException();
		}
	}

}
