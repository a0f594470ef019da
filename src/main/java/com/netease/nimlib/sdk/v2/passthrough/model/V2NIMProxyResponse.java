/*
 * Immutable, serializable pair of response header and body strings for a proxy request, both fixed
 * by the public constructor. Its toString shows the body in full only when debug logging is on,
 * and masks it otherwise.
 */
package com.netease.nimlib.sdk.v2.passthrough.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;

/**
 * 代理请求的响应参数
 */
public class V2NIMProxyResponse implements Serializable {

    /**
     * 响应头
     */
    private final String header;

    /**
     * 响应体
     */
    private final String body;

    /**
     * 构造方法
     * @param header 响应头
     * @param body 响应体
     */
    public V2NIMProxyResponse(String header, String body) {
        this.header = header;
        this.body = body;
    }

    /**
     * Private no-argument constructor that leaves header and body null.
     */
    private V2NIMProxyResponse() {
        header = null;
        body = null;
    }

    /**
     * 获取响应头
     * @return 响应头，JSON 字符串
     */
    public String getHeader() {
        return header;
    }

    /**
     * 获取响应体
     * @return 响应体，JSON字符串
     */
    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // The header is printed unmasked in both branches; only the body is masked when debug
        // logging is off.
        if (Logger.isDebug()) {
            return "V2NIMProxyResponse{" +
                    "header='" + header + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        } else {
            return "V2NIMProxyResponse{" +
                    "header='" + header + '\'' +
                    ", body='" + PrivacyUtil.mask(body) + '\'' +
                    '}';
        }
    }
}
