// Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served; only the members the app
// calls). No local caching proxy runs: getProxyUrl hands back the original URL, so the player
// reads straight from the server.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        // The library instead returns a local proxy url while its server is alive, or the cached
        // file's url once the video is fully cached.
        return url;
    }
}
