/*
 * Opens a share screen built from the activity_share layout. instance is the way to start it: it
 * packs an image URL and a flag into the Intent.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garderex.peach.R;
import com.garderex.peach.controller.BaseFragmentActivity;

public class ShareActivity extends BaseFragmentActivity {

	public static void instance(Context context, String imageUrl, boolean isDescribe) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("imageUrl", imageUrl);
		// The isDescribe argument travels under the key "blur", so anything reading it must use
		// that key.
		intent.putExtra("blur", isDescribe);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getExtras().getString("imageUrl");
		getIntent().getExtras().getBoolean("blur");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_share;
	}
}
