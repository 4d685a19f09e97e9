/*
 * Shows one feed's comments as a paged list, with the feed itself as a list header and a text box
 * for posting a new comment. `instance` packs the feed, the keyboard flag and a nickname into
 * arguments, and `onCreate` unpacks them before any view or loader is built. Tapping a user in a
 * comment writes an "@nickname " prefix into the box. Submitting checks login and user level,
 * posts through `Comment.create`, then refreshes the list and uses `scrollToTop` to jump to the
 * top once that refresh finishes. The header is rebuilt from the current feed when an `Event`
 * arrives or a request-code-2 result comes back OK.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVException;
import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.dallelix.common.view.DividerItemDrawableDecoration;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.controller.NormalListFragment;
import com.garderex.peach.common.utils.CancelableCallback;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.PageRecyclerViewAdapter;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.controller.setting.controller.VIPStoreActivity;
import com.garderex.peach.model.Comment;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import java.util.ArrayList;

import junit.framework.Assert;

public class FeedCommentFragment extends NormalListFragment implements View.OnClickListener, View.OnKeyListener  {
	Feed feed;
	/**
	 * Callback through which comment rows and the header report a tapped user or a tapped photo
	 * back to this fragment.
	 */
	interface OnClickCommentAt {
		void onCommentAtUser(User user);

		void onPhotoClick(String photoUrl, Feed feed);
	}

	EditText commentInput;
	/**
	 * Set only after a successful post, and reset by `afterUpdateAlbumListWhenRefresh`, so only
	 * the refresh that a post triggers scrolls the list.
	 */
	boolean scrollToTop;
	private TextView submitView;
	private boolean popOutKeyboard;
	private String toPerson;
	private HeaderViewHolder headerViewHolder;
	private ImageLoader imageLoader;

	@Override
	protected BaseListPage.BaseListArgument configureList() {
		return new BaseListPage.BaseListArgument(11,
				"peach.intent.action.FEED_COMMENT");
	}

	@Override
	protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat viewStub) {
		return new NoDataViewStub.Builder(viewStub)
				.title(CompatibilityHelper.format(getString(R.string.no_body_do), "评论"))
				.content(CompatibilityHelper.format(getString(R.string.come_to_do), "评论"))
				.btnTxt(CompatibilityHelper.format(getString(R.string.to_do), "评论"))
				.onClickExtra(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The empty-state button does the same as the first two steps of
						// `mentionNickname`: it focuses the box and opens the soft keyboard.
						commentInput.requestFocus();
						ServiceUtils.showIMM(commentInput);
					}
				})
				.build();
	}

	@Override
	protected BaseDataLoader getDataLoaderInstance(Bundle args) {
		// Uses the `feed` read in `onCreate`, so the loader must not be requested before
		// `onCreate` has run.
		return new CommentLoader(getContext(), "peach.intent.action.FEED_COMMENT", feed);
	}

	@Override
	public boolean onRegisterNormalEvent() {
		return true;
	}

	@Override
	public void onLoad(int page) {
		// The page number is shifted down by one before requesting, so page 1 asks for index 0.
		requestNewPage(page - 1);
	}

	/**
	 * Values go into the argument bundle rather than fields, so Android restores them when it
	 * recreates the fragment.
	 */
	public static FeedCommentFragment instance(Feed feed, boolean popOutKeyboard, String toPerson) {
		FeedCommentFragment fragment = new FeedCommentFragment();
		Bundle args = new Bundle();
		args.putParcelable("feed", feed);
		args.putBoolean("popOutKeyboard", popOutKeyboard);
		args.putString("toPerson", toPerson);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.feed = getArguments().getParcelable("feed");
		this.popOutKeyboard = getArguments().getBoolean("popOutKeyboard", false);
		// `getString` with a default also maps an explicit null from `instance` to "", so
		// `toPerson` is never null.
		this.toPerson = getArguments().getString("toPerson", "");
		// Fails with an assertion error when the fragment was created without a feed argument,
		// because everything below dereferences `feed`.
		Assert.assertNotNull(this.feed);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_live_comment;
	}

	@Override
	public ToolbarView configureToolbar(View rootView) {
		ToolbarView view = super.configureToolbar(rootView);
		view.setTvToolbarTitle(feed.getTextContent());
		return view;
	}

	@Override
	protected void initListView() {
		super.initListView();
		// The divider inset is the `spacing_xLarge` dimension converted to pixels and truncated to
		// int.
		listView.addItemDecoration(new DividerItemDrawableDecoration(getContext(), false, true, 1,
				getDividerInset(), getDividerDrawable()));
	}

	private Drawable getDividerDrawable() {
		return ContextCompat.getDrawable(getContext(), R.drawable.drawable_list_divider);
	}

	private int getDividerInset() {
		return (int) getContext().getResources().getDimension(R.dimen.spacing_xLarge);
	}

	@Override
	protected void initAdapter() {
		// The image loader must exist before `initHeader`, because the header holder receives it.
		imageLoader = new ImageLoader(getContext());
		initHeader();
		FeedCommentAdapter commentAdapter = new FeedCommentAdapter(getContext(), imageLoader, new ArrayList<Comment>(), new OnClickCommentAt() {
			@Override
			public void onCommentAtUser(User user) {
				mentionUser(user);
			}

			@Override
			public void onPhotoClick(String url, Feed feed) {
				LockPhotoActivity.instance(FeedCommentFragment.this, feed, url);
			}
		});
		adapter = new PageRecyclerViewAdapter(getContext(), listView.getLayoutManager(), commentAdapter);
		// The header view is added to the wrapping adapter, so it sits above the comment rows
		// rather than being one of the comments.
		adapter.addHeader(headerViewHolder.itemView);
	}

	/**
	 * Creates a new header view each time it runs, which `refreshHeader` relies on. User taps in
	 * the header are ignored and only photo taps act.
	 */
	private void initHeader() {
		headerViewHolder = new HeaderViewHolder(LayoutInflater.from(getContext())
				.inflate(R.layout.component_feed_comment_header, null, false),
				feed, imageLoader, new OnClickCommentAt() {
			@Override
			public void onCommentAtUser(User user) {

			}

			@Override
			public void onPhotoClick(String url, Feed feed) {
				LockPhotoActivity.instance(FeedCommentFragment.this, feed, url);
			}
		});
	}

	private void mentionUser(User user) {
		if (user != null) {
			mentionNickname(user.getNickname());
		}
	}

	private void mentionNickname(String nickname) {
		commentInput.requestFocus();
		ServiceUtils.showIMM(commentInput);
		String text = commentInput.getText().toString();
		if (!TextUtils.isEmpty(nickname)) {
			if (text.startsWith("@")) {
				String[] split = text.split("\\s", 2);
				if (split.length > 1) {
					text = split[1];
				} else {
					text = "";
				}
			}
			if (!TextUtils.isEmpty(text)) {
				commentInput.setText(String.format("@%s %s", nickname, text));
			} else {
				commentInput.setText(String.format("@%s ", nickname));
			}
			commentInput.setSelection(commentInput.getText().length());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, parent, savedInstanceState);
		ButterKnife.bind(this, view);
		commentInput = ButterKnife.findById(view, R.id.et_comment);
		commentInput.setOnKeyListener(this);
		submitView = ButterKnife.findById(view, R.id.tv_submit);
		submitView.setOnClickListener(this);
		ButterKnife.findById(view, R.id.ll_content_view).setOnClickListener(this);
		ButterKnife.findById(view, R.id.inputView).setVisibility(View.VISIBLE);
		// Passing null still marks the input bar clickable, so it absorbs taps without acting on
		// them.
		ButterKnife.findById(view, R.id.inputView).setOnClickListener(null);

		if (popOutKeyboard) {
			// With the default empty `toPerson` this only focuses the box and opens the keyboard.
			mentionNickname(toPerson);
		}

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		ServiceUtils.hideIMM(commentInput);
	}

	@Override
	public void onClick(View v) {
		if (v == submitView) {
			// Posting needs a logged-in user whose level is not 0. Otherwise a dialog offers
			// membership: it shows the login prompt for a guest, or opens the VIP store for a
			// logged-in user.
			if (User.isLogin() && User.current().getLevel() != 0) {
				ServiceUtils.hideIMM(commentInput);
				// Input is trimmed first, so whitespace-only text gets the "empty" toast and is
				// never posted.
				String content = commentInput.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					postComment(content);
				} else {
					ToastHelper.sendMsg(getContext(), "还没填写内容");
				}
			} else {
				new MaterialDialog.Builder(getContext()).content("需要成为会员才可以评论")
						.positiveText("成为会员")
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								if (!User.isLogin()) {
									LoginDialogHelper.showLoginRequestDialog(FeedCommentFragment.this, "需要登录才可以成为会员");
								} else {
									VIPStoreActivity.instance(getContext());
								}
							}
						})
						.show();
			}
		} else {
			// Any other registered click, here the content area, hides the keyboard. The null
			// check covers a click arriving before `onCreateView` has assigned the box.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (commentInput != null) {
						ServiceUtils.hideIMM(commentInput);
					}
				}
			});
		}
	}

	@Override
	protected void afterUpdateAlbumListWhenRefresh() {
		if (scrollToTop) {
			scrollToTop = false;
			listView.scrollToPosition(0);
		}
	}

	private void postComment(String content) {
		// On failure the spinner is turned off here explicitly.
		swipeRefreshLayout.setRefreshing(true);
		try {
			// Builds a feed carrying only the object id, used as the comment's target. Its checked
			// `AVException` lands in the catch below with an error toast.
			Feed wrappedFeed = Feed.createWithoutData(Feed.class, feed.getObjectId());

			Comment.create(wrappedFeed, content, User.current(), new CancelableCallback(this, new CancelableCallback
					.CancelableCallbackListener() {
				@Override
				public void success(Object object) {
					// Bumps the count on the in-memory feed held by this fragment.
					feed.incrementCommentCount();
					commentInput.setText("");
					ToastHelper.sendMsg(getContext(), "评论成功");
					requestRefreshList();
					// The next refresh completion then scrolls to position 0.
					scrollToTop = true;
				}

				@Override
				public void failure(int code, String error) {
					swipeRefreshLayout.setRefreshing(false);
					ToastHelper.sendMsg(getContext(), "评论失败");
				}
			}));
		} catch (AVException e) {
			e.printStackTrace();
			ToastHelper.sendMsg(getContext(), "数据异常");
		}
	}

	/**
	 * Empty marker event; receiving it on the main thread rebuilds the header.
	 */
	public static class Event {
		public Event() {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && requestCode == 2) {
			refreshHeader();
		}
	}

	public void onEventMainThread(Event event) {
		refreshHeader();
	}

	/**
	 * Removes the old header view before `initHeader` overwrites `headerViewHolder`, because
	 * removal needs the old `itemView`.
	 */
	private void refreshHeader() {
		adapter.removeHeader(headerViewHolder.itemView);
		initHeader();
		adapter.addHeader(headerViewHolder.itemView);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// When backspace is pressed and the text is a bare mention with no whitespace, such as
		// "@amy", the whole mention is cleared at once. "@amy " still splits into two parts and is
		// left alone. Returning false lets the EditText process the key as usual.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			String text = commentInput.getText().toString();
			if (text.startsWith("@")) {
				if (text.split("\\s", 2).length ==1) {
					commentInput.setText("");
				}
			}
		}
		return false;
	}
}
