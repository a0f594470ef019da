/*
 * Builds server addresses around one host, which is read from a system property on each call, and
 * fixed HTTP and link ports. The LBS, chatroom LBS and Artemis report URLs can be overridden
 * through setters held in volatile fields; when unset, each getter composes a default from the
 * current host. The NOS endpoints are handled differently: they are filled once in the constructor
 * of the single shared instance, so a host property set later does not change them.
 */
package com.netease.nimlib;

import com.netease.nimlib.v2.config2.ServerEndpoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SDK 连接的服务地址。
 * <p>
 * 运行与测试时服务都在本机：主机默认为 {@link #LOCAL_HOST}，可由系统属性 "nim.server.host" 指定，
 * 聊天室 LBS 地址也可整体设置（测试里指向本机临时端口的服务）。
 */
public class ServerConfig {

    public static final String LOCAL_HOST = "127.0.0.1";

    /**
     * 本机服务的默认 HTTP 端口
     */
    public static final int DEFAULT_HTTP_PORT = 8080;

    /**
     * 本机长连接服务的默认端口
     */
    public static final int DEFAULT_LINK_PORT = 8081;

    private static final ServerConfig INSTANCE = new ServerConfig();

    private volatile String lbsUrl;

    private volatile List<String> chatroomLbsUrls;

    private volatile String artemisReportUrl;

    private final ServerEndpoints nosEndpoints = new ServerEndpoints();

    private ServerConfig() {
        String local = "http://" + getHost() + ":" + DEFAULT_HTTP_PORT;
        nosEndpoints.setLbsUrl(local + "/nos/lbs");
        nosEndpoints.setNosUrl(local);
        nosEndpoints.setNosHost(getHost());
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 服务主机
     */
    public String getHost() {
        return System.getProperty("nim.server.host", LOCAL_HOST);
    }

    /**
     * 聊天室 LBS 地址，依次轮换使用；未设置时为本机服务的 "/chatroom/lbs"
     */
    public List<String> getChatroomLbsUrls() {
        List<String> urls = chatroomLbsUrls;
        // An empty list counts as unset, so setting an empty list restores the single default URL.
        if (urls == null || urls.isEmpty()) {
            return Collections.singletonList("http://" + getHost() + ":" + DEFAULT_HTTP_PORT + "/chatroom/lbs");
        }
        return urls;
    }

    /**
     * 长连接 LBS 地址；未设置时为本机服务的 "/lbs"
     */
    public String getLbsUrl() {
        String url = lbsUrl;
        // Only null counts as unset here; an empty string set through setLbsUrl is returned as it
        // is.
        return url != null ? url : "http://" + getHost() + ":" + DEFAULT_HTTP_PORT + "/lbs";
    }

    public void setLbsUrl(String url) {
        this.lbsUrl = url;
    }

    /**
     * 长连接的默认地址 "host:port"，LBS 没有给出地址时连接
     */
    public String getLinkConfig() {
        return getHost() + ":" + DEFAULT_LINK_PORT;
    }

    /**
     * 文件上传（NOS）的 LBS 地址和默认上传服务；默认为本机服务的 "/nos/lbs" 和本机服务
     */
    public ServerEndpoints getNosEndpoints() {
        return nosEndpoints;
    }

    /**
     * 网络探测（Artemis）结果的上报地址；未设置时为本机服务的 "/artemis/report"
     */
    public String getArtemisReportUrl() {
        String url = artemisReportUrl;
        return url != null ? url : "http://" + getHost() + ":" + DEFAULT_HTTP_PORT + "/artemis/report";
    }

    public void setArtemisReportUrl(String url) {
        this.artemisReportUrl = url;
    }

    public void setChatroomLbsUrls(List<String> urls) {
        // Stores its own copy, so later changes to the caller's list do not affect the stored
        // URLs.
        this.chatroomLbsUrls = urls == null ? null : new ArrayList<>(urls);
    }
}
