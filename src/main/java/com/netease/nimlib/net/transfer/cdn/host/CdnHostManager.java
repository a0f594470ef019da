/*
 * Rewrites resource URLs to a mapped CDN host, looked up by the URL's host in a concurrent map
 * held by the singleton; refresh empties the map, after which replaceHost returns every URL
 * unchanged.
 */
package com.netease.nimlib.net.transfer.cdn.host;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 资源主机到 CDN 加速主机的映射。改写后的链接下载失败时 refresh 丢弃全部映射，之后的下载回到源主机，
 * 直到重新得到加速主机。
 */
public class CdnHostManager {

    private static final String TAG = "CdnHostManager";

    private static final CdnHostManager instance = new CdnHostManager();

    /** 源主机 -> 加速主机 */
    private final Map<String, String> cdnHosts = new ConcurrentHashMap<>();

    public static CdnHostManager getInstance() {
        return instance;
    }

    /**
     * 主机有加速主机时替换主机，否则原样返回
     */
    public String replaceHost(String url) {
        if (TextUtils.isEmpty(url) || cdnHosts.isEmpty()) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        String cdnHost = host == null ? null : cdnHosts.get(host);
        if (TextUtils.isEmpty(cdnHost)) {
            return url;
        }
        return Uri.parse(url).buildUpon().encodedAuthority(cdnHost).build().toString();
    }

    /** 丢弃已有的加速主机 */
    public void refresh() {
        Logger.i(TAG, "refresh cdn hosts: " + cdnHosts);
        cdnHosts.clear();
    }
}
