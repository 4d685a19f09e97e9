/*
 * Maps the server's Ware records, purchasable items typed as gold, flower or vip. It offers two
 * background list queries by type. Both are capped at 1000 results and ordered by the index field.
 * fetch returns typed Ware objects through FetchWaresCallback, optionally from cache.
 * fetchWareName returns plain AVObjects restricted to the flower key through
 * FetchWareNameCallback.
 */
package com.garderex.peach.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.garderex.peach.common.Config;

import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

@AVClassName("Ware")
public class Ware extends AVObject {

	public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

	public static final String WARE_TYPE_ALL = "";
	public static final String WARE_TYPE_GOLD = "gold";
	public static final String WARE_TYPE_FLOWER = "flower";
	public static final String WARE_TYPE_VIP = "vip";

	//某些情况下用来实现Parcelable，App内请忽略
	public Ware(Parcel in) {
		super(in);
	}

	public Ware() {
		super();
	}

	public String getType() {
		return getString("type");
	}

	public String getSubtype() {
		return getString("subtype");
	}

	public String getName() {
		return getString("name");
	}

	public float getMoney() {
		// money is stored as an integer count of hundredths, so 1999 becomes 19.99f.
		return getInt("money") / 100f;
	}

	/**
	 * Same hundredths scaling as getMoney; 500 gives 5.0f.
	 */
	public float getDisCounted() {
		return getInt("discounted") / 100f;
	}

	public int getGold() {
		return getInt("gold");
	}

	public int getFlower() {
		return getInt("flower");
	}

	public static void fetchWareName(String type, Callback<List<AVObject>> callback) {
		Assert.assertNotNull(type);
		AVQuery<AVObject> query = new AVQuery<AVObject>("Ware");
		query.limit(1000);
		query.whereEqualTo("type", type);
		query.orderByAscending("index");
		// Limits the returned fields to flower, so getters for other keys on these results have no
		// fetched data.
		query.selectKeys(Arrays.asList("flower"));
		query.setCachePolicy(Config.CACHE_POLICY_NETWORK);
		query.findInBackground(new FetchWareNameCallback(callback));
	}

	public static void fetch(String type, Callback<List<Ware>> callback, Boolean useCache) {
		Assert.assertNotNull(type);
		AVQuery<Ware> query = AVObject.getQuery(Ware.class);
		query.limit(1000);
		query.whereEqualTo("type", type);
		query.orderByAscending("index");
		// useCache is a boxed Boolean, so passing null throws when it is unboxed here.
		query.setCachePolicy(useCache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
		query.findInBackground(new FetchWaresCallback(callback));
	}

}
