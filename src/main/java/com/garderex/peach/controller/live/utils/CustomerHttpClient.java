package com.garderex.peach.controller.live.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;

/**
 * Hands out the app's Apache HTTP client. The client is set up from the JVM's system properties,
 * so a proxy named by http.proxyHost and http.proxyPort carries its requests.
 */
public class CustomerHttpClient {

    public static HttpClient getHttpClient() {
        return new SystemDefaultHttpClient();
    }
}
