/*
 * Passes a list query's raw AVObject results to the app's Callback on success, or the exception's
 * code and localized message to failure.
 */
package com.garderex.peach.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;

import java.util.List;

final class FetchWareNameCallback extends FindCallback<AVObject> {

	final Callback callback;

	FetchWareNameCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void done(List<AVObject> objects, AVException exception) {
		if (exception == null) {
			callback.success(objects);
		} else {
			callback.failure(exception.getCode(), exception.getLocalizedMessage());
		}
	}

}
