/*
 * Maps the server's Version records, which hold per-version-and-channel settings such as
 * payPlatform, status, sexy and liveEnable. checkVersion looks up the first record matching a
 * version and channel. Its callback copies sexy and liveEnable into static fields that sexy() and
 * liveEnable() read, so they report 0 and false until a check completes.
 */
package com.garderex.peach.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.garderex.peach.common.Config;

import junit.framework.Assert;

@AVClassName("Version")
public class Version extends AVObject{

	public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

	public static final String VERSION_STATUS_REVIEW = "review";
	public static final String VERSION_STATUS_READY = "ready";
	public static final String VERSION_STATUS_UNKNOWN = "unknown";

	/**
	 * Shared app-wide state, set by CheckVersionCallback rather than by reading a particular
	 * instance.
	 */
	static int sexy = 0;
	static boolean liveEnable = false;

	//某些情况下用来实现Parcelable，App内请忽略
	public Version(Parcel in) {
		super(in);
	}

	public Version() {
		super();
	}

	public int getPayPlatform() {
		return getInt("payPlatform");
	}

	public String getStatus() {
		return getString("status");
	}

	final int getSexy() {
		return getInt("sexy");
	}

	final boolean getLiveEnable() {
		return getBoolean("liveEnable");
	}

	public static void checkVersion(String version, String channel, Callback<Version> callback) {
		// Both arguments must be non-null; a null fails the assertion before any query is built.
		Assert.assertNotNull(version);
		Assert.assertNotNull(channel);
		AVQuery<Version> query = AVObject.getQuery(Version.class);
		query.whereEqualTo("version", version);
		query.whereEqualTo("channel", channel);
		query.setCachePolicy(Config.CACHE_POLICY_NETWORK);
		query.getFirstInBackground(new CheckVersionCallback(callback));
	}

	public static int sexy() {
		return sexy;
	}

	public static boolean liveEnable() {
		return liveEnable;
	}

}
