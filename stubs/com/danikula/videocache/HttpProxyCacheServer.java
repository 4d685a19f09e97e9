// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer): no local proxy and
// no cache; getProxyUrl hands back the URL it is given, so the player reads the source directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * The count is ignored because nothing is cached here; AndroidVideoCache keeps at most
         * that many files.
         */
        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
