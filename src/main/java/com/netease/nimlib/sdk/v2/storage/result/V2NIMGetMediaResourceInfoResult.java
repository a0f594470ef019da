package com.netease.nimlib.sdk.v2.storage.result;

import java.util.Map;

/**
 * 媒体资源（缩略图、视频封面）信息
 */
public interface V2NIMGetMediaResourceInfoResult {

    /**
     * 资源地址
     */
    String getUrl();

    /**
     * 访问资源需带的鉴权头
     */
    Map<String, String> getAuthHeaders();
}
