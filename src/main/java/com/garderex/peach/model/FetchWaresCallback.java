/*
 * Passes typed Ware list query results to the app's Callback on success, or the exception's code
 * and localized message to failure.
 */
package com.garderex.peach.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FindCallback;

import java.util.List;

final class FetchWaresCallback extends FindCallback<Ware> {

	final Callback callback;

	FetchWaresCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void done(List<Ware> wares, AVException exception) {
		if (exception == null) {
			callback.success(wares);
		} else {
			callback.failure(exception.getCode(), exception.getLocalizedMessage());
		}
	}

}
