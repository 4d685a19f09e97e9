/*
 * Named AVQuery cache policies: one tries the cache before the network, the other the network
 * first.
 */
package com.garderex.peach.common;

import com.avos.avoscloud.AVQuery;

public class Config {
    public static final AVQuery.CachePolicy CACHE_POLICY_CACHE = AVQuery.CachePolicy.CACHE_ELSE_NETWORK;
    public static final AVQuery.CachePolicy CACHE_POLICY_NETWORK = AVQuery.CachePolicy.NETWORK_ELSE_CACHE;
}
