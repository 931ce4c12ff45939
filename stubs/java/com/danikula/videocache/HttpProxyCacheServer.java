// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by the registry):
// no local caching proxy is run, so getProxyUrl hands back the URL it is given and players
// and image loaders fetch the original address directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
