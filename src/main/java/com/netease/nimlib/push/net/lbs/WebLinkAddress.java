/*
 * Holds a long-connection server's host and port, both final, plus mutable connection metadata.
 * The string constructor splits "host:port" at the last colon, so bare IPv6 hosts split correctly
 * and bracketed hosts lose their brackets. getAddress rebuilds that text, adding brackets when the
 * host contains a colon. The copy constructor duplicates every field, which lets LbsManager hand
 * out independent copies. The equality helpers compare only host and port and ignore the metadata.
 */
package com.netease.nimlib.push.net.lbs;

import android.text.TextUtils;

/**
 * 长连接服务器地址（主机、端口）及连接时附带的信息。
 * 文本形式为 "host:port"，IPv6 主机可写在方括号中，例如 "[::1]:8080"。
 */
public class WebLinkAddress {

    /**
     * 连接类型，LBS 应答 "common" 中对应的地址列表键
     */
    public enum LinkType {
        /**
         * Each constant carries the key of its address list inside the reply's "common" object.
         * LbsManager reads only TCP's key.
         */
        TCP("link"),
        WEBSOCKET("weblink"),
        QUIC("quiclink");

        private final String lbsLinkKey;

        LinkType(String lbsLinkKey) {
            this.lbsLinkKey = lbsLinkKey;
        }

        public String getLbsLinkKey() {
            return lbsLinkKey;
        }
    }

    /**
     * 地址来自 LBS 应答的哪个列表
     */
    public enum Protocol {
        TCP, WEBSOCKET, QUIC
    }

    public final String host;
    public final int port;

    /**
     * Defaults to TCP. The other fields start at Java defaults (null, false, 0).
     */
    private LinkType linkType = LinkType.TCP;
    private Protocol protocol;
    private boolean defaultLink;
    private String abTestValue;
    private boolean used;
    private String linkConfig;
    private long timestamp;
    private long connectDelay;

    public WebLinkAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * 解析 "host:port"
     *
     * @throws IllegalArgumentException 文本为空、缺少端口或端口不是数字
     */
    public WebLinkAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException("empty link address");
        }
        String text = address.trim();
        // Splitting at the last colon handles IPv6. "[::1]:8080" yields "[::1]" and "8080", and
        // "::1:8080" yields host "::1" and port 8080.
        int colon = text.lastIndexOf(':');
        // Rejects a missing host (":80"), a missing port ("host:") and text with no colon at all,
        // where lastIndexOf gives -1.
        if (colon <= 0 || colon == text.length() - 1) {
            throw new IllegalArgumentException("invalid link address: " + address);
        }
        String h = text.substring(0, colon);
        // Only a matching pair of brackets is removed, so "[::1" keeps its bracket.
        if (h.startsWith("[") && h.endsWith("]")) {
            h = h.substring(1, h.length() - 1);
        }
        this.host = h;
        // A non-numeric port throws NumberFormatException, which is an IllegalArgumentException.
        // The range is not checked here: port 0 or 70000 parses, and only isValid rejects it.
        this.port = Integer.parseInt(text.substring(colon + 1));
    }

    /** 复制地址及其附带信息 */
    public WebLinkAddress(WebLinkAddress other) {
        this.host = other.host;
        this.port = other.port;
        this.linkType = other.linkType;
        this.protocol = other.protocol;
        this.defaultLink = other.defaultLink;
        this.abTestValue = other.abTestValue;
        this.used = other.used;
        this.linkConfig = other.linkConfig;
        this.timestamp = other.timestamp;
        this.connectDelay = other.connectDelay;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    public void setLinkType(LinkType linkType) {
        this.linkType = linkType;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public void setDefaultLink(boolean defaultLink) {
        this.defaultLink = defaultLink;
    }

    public void setAbTestValue(String abTestValue) {
        this.abTestValue = abTestValue;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setLinkConfig(String linkConfig) {
        this.linkConfig = linkConfig;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setConnectDelay(long connectDelay) {
        this.connectDelay = connectDelay;
    }

    /** 主机非空且端口在 1~65535 之间 */
    public boolean isValid() {
        return !TextUtils.isEmpty(host) && port > 0 && port <= 65535;
    }

    /** 主机和端口相同 */
    public boolean isSameAddress(WebLinkAddress other) {
        // TextUtils.equals treats two null hosts as equal.
        return other != null && port == other.port && TextUtils.equals(host, other.host);
    }

    public boolean isSameLink(WebLinkAddress other) {
        return isSameAddress(other);
    }

    /** "host:port"，IPv6 主机带方括号 */
    public String getAddress() {
        // Any colon in the host triggers brackets, so a host parsed from "[::1]:8080" prints back
        // as "[::1]:8080".
        return (host != null && host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port;
    }

    /** 日志用的完整描述，null 得到 "null" */
    public static String describe(WebLinkAddress address) {
        if (address == null) {
            return "null";
        }
        return address.getAddress() + "(" + address.linkType + ", protocol=" + address.protocol
                + ", default=" + address.defaultLink + ", used=" + address.used + ", ab=" + address.abTestValue
                + ", config=" + address.linkConfig + ", timestamp=" + address.timestamp + ", delay=" + address.connectDelay + ")";
    }

    public static String toLogString(WebLinkAddress address) {
        return describe(address);
    }

    @Override
    public String toString() {
        // Prints only host and port, so metadata such as linkConfig is absent; describe gives the
        // full view.
        return getAddress();
    }
}
