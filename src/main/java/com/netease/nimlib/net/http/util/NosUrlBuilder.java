/*
 * Rewrites resource links for download, either swapping in a CDN host through CdnHostManager or
 * appending image-thumbnail and video-frame parameters to the query string.
 */
package com.netease.nimlib.net.http.util;

import android.text.TextUtils;

import com.netease.nimlib.net.transfer.cdn.host.CdnHostManager;

/**
 * 资源下载链接的构造
 */
public class NosUrlBuilder {

    /**
     * 下载用的链接：链接的主机有 CDN 加速主机时换成加速主机，否则原样返回。
     * 返回值与输入不同即表示链接被改写，改写后的链接下载失败时应刷新 CDN 主机（{@link CdnHostManager#refresh()}）。
     *
     * @param fileName 文件名，仅用于日志
     */
    public static String buildUrl(String url, String fileName) {
        return CdnHostManager.getInstance().replaceHost(url);
    }

    /**
     * 图片缩略图链接：在查询参数中加 "imageView&amp;thumbnail=宽x高"
     */
    public static String buildThumbUrl(String url, NosUrlType type, int width, int height) {
        return appendQuery(url, "imageView&thumbnail=" + width + type.mark + height);
    }

    /**
     * 视频封面（首帧）链接：在查询参数中加 "vframe=1"，宽高大于 0 时再加缩略参数
     */
    public static String buildVideoCoverUrl(String url, int width, int height) {
        String query = "vframe=1";
        // The thumbnail part is added when either side is positive, so a width of 100 and a height
        // of 0 give "vframe=1&thumbnail=100x0".
        if (width > 0 || height > 0) {
            query += "&thumbnail=" + width + NosUrlType.Internal.mark + height;
        }
        return appendQuery(url, query);
    }

    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Joins with "&" when the link already has a query and with "?" otherwise; null or empty
        // links come back unchanged.
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
