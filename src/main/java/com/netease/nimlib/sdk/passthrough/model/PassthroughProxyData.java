/*
 * Immutable description of a pass-through request: zone, path, an integer method, and header and
 * body strings, all set once by the constructor. Unlike the msg model classes, it does not
 * implement Serializable.
 */
package com.netease.nimlib.sdk.passthrough.model;

/**
 * 网络透传请求：转发到的服务区域、路径、方法（值）、请求头与请求体
 */
public class PassthroughProxyData {

    private final String zone;
    private final String path;
    /**
     * The method is kept as an int, not a name; the mapping to request methods is not defined
     * here.
     */
    private final int method;
    private final String header;
    private final String body;

    public PassthroughProxyData(String zone, String path, int method, String header, String body) {
        this.zone = zone;
        this.path = path;
        this.method = method;
        this.header = header;
        this.body = body;
    }

    public String getZone() {
        return zone;
    }

    public String getPath() {
        return path;
    }

    public int getMethod() {
        return method;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
