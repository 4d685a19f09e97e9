/*
 * Keeps an in-memory map from a URL to a cached file path, shared through one eagerly created
 * instance and emptied only by clear or when the process ends.
 */
package com.dallelix.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 仅用于缓存。只是临时内存存储
 */
public class UrlCache {
    private static UrlCache instance = new UrlCache();
    private Map<String, String> cache;
    
    private UrlCache() {
        cache = new HashMap<>();
    }
    
    public static UrlCache getInstance() {
        return instance;
    }
    
    public void put(String url, String cachePath) {
        cache.put(url, cachePath);
    }
    
    public void clear() {
        cache.clear();
    }
    
    public String getFilePath(String url) {
        return cache.get(url);
    }
    
    public boolean isExit(String url) {
        // A URL stored with a null path counts as absent.
        return getFilePath(url) != null;
    }
}
