package com.netease.nimlib.sdk.v2.passthrough.model;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.passthrough.enums.V2NIMProxyRequestMethod;

import java.io.Serializable;

/**
 * 代理发送请求参数
 */
public class V2NIMProxyRequest implements Serializable {

    private static final String TAG = "V2NIMProxyRequest";

    /**
     * 区域
     */
    private String zone;

    /**
     * 路径
     */
    private final String path;

    /**
     * 请求方式，默认为 POST
     */
    private V2NIMProxyRequestMethod method = V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST;

    /**
     * 请求头，JSON 字符串
     */
    private String header;

    /**
     * 请求体，JSON字符串
     */
    private String body;

    /**
     * No caller in this class uses this constructor; path is final, so the constructor still has
     * to assign it, here to null.
     */
    private V2NIMProxyRequest() {
        path = null;
    }

    /**
     * 构造方法
     * @param zone 区域
     * @param path 请求路径
     * @param method 请求方式
     * @param header 请求头
     * @param body 请求体
     */
    public V2NIMProxyRequest(String zone, String path, V2NIMProxyRequestMethod method, String header, String body) {
        this.zone = zone;
        this.path = path;
        // A null method is stored as it is, but getMethod reports it as POST.
        this.method = method;
        this.header = header;
        this.body = body;
    }

    /**
     * 构造方法
     * @param path 请求路径
     * @param method 请求方式
     * @param header 请求头
     * @param body 请求体
     */
    public V2NIMProxyRequest(String path, V2NIMProxyRequestMethod method, String header, String body) {
        this(null, path, method, header, body);
    }

    /**
     * 构造方法
     * @param path 请求路径
     * @param header 请求头
     * @param body 请求体
     */
    public V2NIMProxyRequest(String path, String header, String body) {
        // This overload fixes the method to POST, so a request built without a body will fail
        // isValid.
        this(path, V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST, header, body);
    }

    /**
     * 构造方法
     * @param path 请求路径
     */
    public V2NIMProxyRequest(String path) {
        // Header and body start null; the Builder relies on this constructor and fills in the
        // other fields afterwards.
        this(path, null, null);
    }

    /**
     * 设置区域
     * @param zone 区域
     */
    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * 设置请求方式
     * @param method 请求方式，见 V2NIMProxyRequestMethod
     */
    public void setMethod(V2NIMProxyRequestMethod method) {
        this.method = method;
    }

    /**
     * 设置请求头
     * @param header 请求头，JSON 字符串
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * 设置请求体
     * @param body 请求体，JSON 字符串
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * 获取区域
     * @return 区域
     */
    public String getZone() {
        return zone;
    }

    /**
     * 获取请求路径
     * @return 请求路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取请求方式
     * @return 请求方式，见 V2NIMProxyRequestMethod
     */
    public V2NIMProxyRequestMethod getMethod() {
        // A null method counts as POST here, which matches the field default and applies to the
        // checks in isValid.
        return method == null ? V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST : method;
    }

    /**
     * 获取请求头
     * @return 请求头，JSON 字符串
     */
    public String getHeader() {
        return header;
    }

    /**
     * 获取请求体
     * @return 请求体，JSON字符串
     */
    public String getBody() {
        return body;
    }

    /**
     * 判断是否有效
     * @return 是否有效
     */
    public boolean isValid() {
        // An empty or null path is rejected before the method checks run.
        if (TextUtils.isEmpty(path)) {
            Logger.log(TAG, "path is empty");
            return false;
        }

        // GET must carry no body, while POST and PUT must carry one; DELETE places no rule on the
        // body.
        if (getMethod() == V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_GET && !TextUtils.isEmpty(body)) {
            Logger.log(TAG, "body is not empty when method is GET");
            return false;
        }

        if (getMethod() == V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_POST && TextUtils.isEmpty(body)) {
            Logger.log(TAG, "body is empty when method is POST");
            return false;
        }

        if (getMethod() == V2NIMProxyRequestMethod.V2NIM_PROXY_REQUEST_METHOD_PUT && TextUtils.isEmpty(body)) {
            Logger.log(TAG, "body is empty when method is PUT");
            return false;
        }

        // The header may be empty or null; only a header that is present must parse as JSON. The
        // body is never checked for JSON.
        if (!TextUtils.isEmpty(header) && !NimUtils.isJson(header)) {
            Logger.log(TAG, "header is not json");
            return false;
        }

        return true;
    }

    /**
     * {@link V2NIMProxyRequest} 建造者
     */
    public static class Builder {

        /**
         * The Builder changes this single instance in place through the public setters.
         */
        final private V2NIMProxyRequest params;

        /**
         * 构造方法
         * @param path 请求路径
         */
        public Builder(String path) {
            this.params = new V2NIMProxyRequest(path);
        }

        /**
         * 设置区域
         * @param zone 区域
         * @return {@link Builder}
         */
        public Builder withZone(String zone) {
            params.setZone(zone);
            return this;
        }

        /**
         * 设置请求方式
         * @param method 请求方式，见 V2NIMProxyRequestMethod
         * @return {@link Builder}
         */
        public Builder withMethod(V2NIMProxyRequestMethod method) {
            params.setMethod(method);
            return this;
        }

        /**
         * 设置请求头
         * @param header 请求头，JSON 字符串
         * @return {@link Builder}
         */
        public Builder withHeader(String header) {
            params.setHeader(header);
            return this;
        }

        /**
         * 设置请求体
         * @param body 请求体，JSON字符串
         * @return {@link Builder}
         */
        public Builder withBody(String body) {
            params.setBody(body);
            return this;
        }

        /**
         * 构建{@link V2NIMProxyRequest}
         * @return {@link V2NIMProxyRequest}
         */
        public V2NIMProxyRequest build() {
            // build returns the same object each time, not a copy, so later with calls also change
            // requests already built. Validity is not checked here; callers must use isValid.
            return this.params;
        }
    }
}
