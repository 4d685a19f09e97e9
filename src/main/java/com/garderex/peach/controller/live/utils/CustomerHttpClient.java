/*
 * Builds a new Apache HttpClient on every call. The client's single scheme is plain http on port
 * 80, and its routes are planned from ProxySelector.getDefault(). BasicClientConnectionManager
 * keeps one connection, so each returned client serves one request at a time and callers should
 * not share it across threads.
 */
package com.garderex.peach.controller.live.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;

/**
 * Hands out the app's Apache HTTP client, for plain http requests. Its routes come from the JVM's
 * ProxySelector, so a proxy named by http.proxyHost and http.proxyPort carries its requests.
 */
public class CustomerHttpClient {

    public static HttpClient getHttpClient() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        DefaultHttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(registry));
        client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
        return client;
    }
}
