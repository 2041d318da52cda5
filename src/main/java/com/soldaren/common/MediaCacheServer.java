/*
 * Returns every URL unchanged, so callers asking for a proxy address get the remote address
 * itself.
 */
package com.soldaren.common;

/**
 * 媒体缓存代理。这里不起本地代理服务，远程地址原样返回，由播放器直接播放。
 */
public class MediaCacheServer {

    private MediaCacheServer() {
    }

    public static String getProxyUrl(String url) {
        return url;
    }
}
