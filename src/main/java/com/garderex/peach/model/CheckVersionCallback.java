/*
 * Adapts the Version lookup to the app's Callback, storing the fetched sexy and liveEnable flags
 * in Version's static fields before success is reported.
 */
package com.garderex.peach.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.GetCallback;

final class CheckVersionCallback extends GetCallback<Version> {

	final Callback callback;

	CheckVersionCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void done(Version version, AVException exception) {
		if (exception == null) {
			if (version != null) {
				Version.sexy = version.getSexy();
				Version.liveEnable = version.getLiveEnable();
			} else {
				// With no matching record, both flags go back to their defaults so values from an
				// earlier check don't linger.
				Version.sexy = 0;
				Version.liveEnable = false;
			}
			callback.success(version);
		} else {
			callback.failure(exception.getCode(), exception.getLocalizedMessage());
		}
	}

}
