/*
 * Loads the users of one Feed for a list screen. loadInBackground starts FetchHelper.fetchUser,
 * and its callback hands the result to the base loader through deliverResultInMainThread, setting
 * isError on the way. getBroadcastReceiver supplies a receiver built with this loader and its
 * filter.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.common.view.BasePeachBroadcastReceiver;
import com.garderex.peach.common.view.BasePeachLoader;
import com.garderex.peach.controller.live.utils.FetchHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserLoader extends BasePeachLoader<User> {

	private static final String TAG = UserLoader.class.getSimpleName();

	private Feed feed;

	public UserLoader(Context context, String broadcastFilter, Feed feed) {
		super(context, broadcastFilter);
		this.feed = feed;
	}

	/**
	 * 后台加载。
	 */
	@Override
	public List<User> loadInBackground() {

		FetchHelper.fetchUser(getContext(), feed, false, null, new Callback() {
			@Override
			public void success(Object o) {
				// Unchecked cast: the fetch must report its result as a List of User.
				List<User> users = (List<User>) o;
				// The fetch is not paged: it gives all the users at once, so a next page has none.
				deliverUsers(getSkip() == 0 ? users : new ArrayList<User>());
			}

			// Clears isError before delivering, so a success after an earlier failure is not still
			// flagged.
			public void deliverUsers(List<User> users) {
				isError = false;
				deliverResultInMainThread(users);
			}

			@Override
			public void failure(int errorCode, String errorMessage) {
				// Failure delivers an empty list with isError set, which lets the caller tell an
				// error from a feed with no users.
				isError = true;
				deliverResultInMainThread(new ArrayList<User>());
			}
		});
		// The fetched users are not returned here; they arrive through the callback's deliveries.
		return super.loadInBackground();
	}

	@Override
	protected BroadcastReceiver getBroadcastReceiver() {
		return new UserBroadcastReceiver(this, getBroadcastFilter());
	}

	public class UserBroadcastReceiver extends BasePeachBroadcastReceiver {

		public UserBroadcastReceiver(BaseDataLoader dataLoader, String filter) {
			super(dataLoader, filter);
		}

	}
}
