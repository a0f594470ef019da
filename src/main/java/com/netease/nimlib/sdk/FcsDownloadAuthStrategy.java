package com.netease.nimlib.sdk;

import android.util.Pair;

import com.netease.nim.highavailable.enums.HAvailableDownloadAuthType;

/**
 * 融合存储下载鉴权策略，由应用在 SDKOptions.fcsDownloadAuthStrategy 中提供
 */
public interface FcsDownloadAuthStrategy {

    /**
     * 下载鉴权方式
     */
    HAvailableDownloadAuthType getDownloadAuthType();

    /**
     * Referer 与 User-Agent，不需要时返回 null
     */
    Pair<String, String> getAuthRefer();

    /**
     * 自定义鉴权 token
     *
     * @param resource 资源地址
     */
    String getCustomAuthToken(String resource);
}
